package com.velvitec.smartstudy.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Local usage counters (sessions, screen visits), kept per key.
 */
public class FireBaseDataController {
    private final Context context;

    private FireBaseDataController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FireBaseDataController getInstance(Context context) {
        return new FireBaseDataController(context);
    }

    /**
     * Tells whether the key was counted before, and counts this use of it.
     */
    public boolean isExist(String key) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        boolean exists = DatabaseUtils.queryNumEntries(db, DBHelper.TABLE_USAGE, "usage_key = ?", new String[]{key}) > 0;
        if (exists) {
            db.execSQL("UPDATE " + DBHelper.TABLE_USAGE + " SET usage_count = usage_count + 1 WHERE usage_key = ?", new Object[]{key});
        } else {
            db.execSQL("INSERT INTO " + DBHelper.TABLE_USAGE + " (usage_key, usage_count) VALUES (?, 1)", new Object[]{key});
        }
        return exists;
    }

    /**
     * Counts one visit of an activity screen.
     */
    public void insertDataActivity() {
        isExist("activity");
    }
}
