// Stand-in for the Facebook SDK entry point (Facebook login, not served): nothing to initialize.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
