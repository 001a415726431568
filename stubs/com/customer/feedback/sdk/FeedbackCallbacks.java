// Stand-in for the feedback SDK's holder of the app's callbacks (com.customer.feedback.sdk.FeedbackCallbacks):
// the request-made listener that FeedbackHelper.setRequestMadeListener registers.
package com.customer.feedback.sdk;

public final class FeedbackCallbacks {
    public static FeedbackHelper.RequestMadeCallback requestMadeCallback;

    private FeedbackCallbacks() {
    }
}
