/*
 * Lets an interceptor read a chain's request and callback, and cancel it.
 */
package com.oplus.epona;

public interface Interceptor {
    void intercept(Chain chain);

    public interface Chain {
        Request request();

        Call.Callback getCallback();

        void cancel();

        boolean isCanceled();
    }
}
