// Stand-in for the Crashlytics crash-reporting SDK (not served): user tagging does nothing here.
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }
}
