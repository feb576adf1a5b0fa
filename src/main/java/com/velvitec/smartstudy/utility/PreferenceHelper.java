/*
 * Stores server-provided settings in its own SharedPreferences file, each value written by its
 * setter with commit() and read back with a default when absent. Preference.clear() does not touch
 * this file; only clear() here empties it.
 */
package com.velvitec.smartstudy.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide values from the server settings: free trials, WhatsApp link, version, check-CCS.
 */
public class PreferenceHelper {
    /**
     * These key strings are what is stored on disk; changing one makes older saved values
     * unreadable.
     */
    private static final String KEY_FREE_TRIALS = "freeTrials";
    private static final String KEY_WHATSAPP_LINK = "whatsUpLink";
    private static final String KEY_VERSION_NUMBER = "versionNumber";
    private static final String KEY_CHECK_CCS = "isCheckCCS";
    private static PreferenceHelper instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("smartstudy_helper", Context.MODE_PRIVATE);
    }

    /**
     * Rebuilt only when a different application context arrives; since all state is in the file, a
     * rebuilt instance sees the same values.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new PreferenceHelper(app);
        }
        return instance;
    }

    public void clear() {
        prefs.edit().clear().commit();
    }

    public void setFreeTrials(int freeTrials) {
        prefs.edit().putInt(KEY_FREE_TRIALS, freeTrials).commit();
    }

    /**
     * Package-private, read by Preference and PaymentUtility; 0 when never set, which puts the
     * trial end at the creation time itself.
     */
    int getFreeTrials() {
        return prefs.getInt(KEY_FREE_TRIALS, 0);
    }

    public void setWhatsUpLink(String link) {
        prefs.edit().putString(KEY_WHATSAPP_LINK, link).commit();
    }

    public void setVersionNumber(int versionNumber) {
        prefs.edit().putInt(KEY_VERSION_NUMBER, versionNumber).commit();
    }

    public int getUpdateVersionNumber() {
        return prefs.getInt(KEY_VERSION_NUMBER, 0);
    }

    public void setisCheckCCS(boolean isCheckCCS) {
        prefs.edit().putBoolean(KEY_CHECK_CCS, isCheckCCS).commit();
    }
}
