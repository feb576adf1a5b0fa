/*
 * Each log method hands its tag and message unchanged to android.util.Log at the matching level
 * (info, debug, error), and hideKeyboard simply delegates to Utility.hideSoftKeyboard.
 */
package com.velvitec.smartstudy.utility;

import android.app.Activity;
import android.util.Log;

/**
 * Log output and the keyboard helper.
 */
public class Logging {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void hideKeyboard(Activity activity) {
        Utility.hideSoftKeyboard(activity);
    }
}
