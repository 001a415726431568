// Stand-in for the feedback SDK's entry point (com.customer.feedback.sdk.FeedbackHelper): keeps the
// settings the app passes and, when the page is opened, tells the request listener which user data
// the page sends with a feedback.
package com.customer.feedback.sdk;

import android.app.Activity;
import android.os.Build;

import com.customer.feedback.sdk.model.RequestData;

import java.util.ArrayList;
import java.util.List;

public final class FeedbackHelper {
    public interface RequestMadeCallback {
        void onRequestMade(List<RequestData> list);
    }

    private static String id;
    private static String appVersion;
    private static int uiMode;
    private static int themeColor;
    private static boolean networkUserAgree;
    private static int dataSavedCountry;

    private FeedbackHelper() {
    }

    public static FeedbackHelper getInstance(Activity activity) {
        return activity == null ? null : new FeedbackHelper();
    }

    public static void setRequestMadeListener(RequestMadeCallback callback) {
        FeedbackCallbacks.requestMadeCallback = callback;
    }

    public static void setId(String value) {
        id = value;
    }

    public static void setAppVersion(String value) {
        appVersion = value;
    }

    public static void setUiMode(int value) {
        uiMode = value;
    }

    public static void setThemeColor(int value) {
        themeColor = value;
    }

    public static void setNetworkUserAgree(boolean value) {
        networkUserAgree = value;
    }

    public static void setDataSavedCountry(int value) {
        dataSavedCountry = value;
    }

    /**
     * Opens the feedback page. Only with the user's network consent does the page send anything;
     * the listener then hears the data sent. Returns whether the page opened.
     */
    public boolean openFeedback(Activity activity) {
        if (!networkUserAgree || FeedbackCallbacks.requestMadeCallback == null) {
            return networkUserAgree;
        }
        List<RequestData> sent = new ArrayList<>();
        sent.add(new RequestData.OpenId(id));
        sent.add(new RequestData.Brand(Build.BRAND));
        sent.add(new RequestData.Model(Build.MODEL));
        sent.add(new RequestData.Os(Build.VERSION.RELEASE));
        sent.add(new RequestData.Statistics(appVersion));
        FeedbackCallbacks.requestMadeCallback.onRequestMade(sent);
        return true;
    }
}
