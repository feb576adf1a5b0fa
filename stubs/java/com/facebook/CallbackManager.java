// Stand-in for the Facebook SDK's CallbackManager (Facebook login, not served): routes activity results.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private int requestCode;
    private Callback callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Keeps only the last callback, unlike the SDK's implementation, which keeps one for each
     * request code.
     */
    public void registerCallback(int requestCode, Callback callback) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null || requestCode != this.requestCode) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
