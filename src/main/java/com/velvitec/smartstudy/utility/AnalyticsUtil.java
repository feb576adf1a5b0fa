package com.velvitec.smartstudy.utility;

/**
 * Records screen views and events. There is no analytics service, so they go to the log.
 */
public class AnalyticsUtil {
    private static final String TAG = "AnalyticsUtil";
    private static final AnalyticsUtil instance = new AnalyticsUtil();

    public static AnalyticsUtil getInstance() {
        return instance;
    }

    public void trackScreenView(String screenName) {
        Logging.i(TAG, "screen: " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Logging.i(TAG, "event: " + category + " / " + action + " / " + label);
    }
}
