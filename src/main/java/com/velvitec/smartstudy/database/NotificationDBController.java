/*
 * Counts unread notifications as the rows whose is_read is 0. That is the column default, so a row
 * inserted without the flag counts as unread.
 */
package com.velvitec.smartstudy.database;

import android.content.Context;
import android.database.DatabaseUtils;

/**
 * Stored notifications with their read flag.
 */
public class NotificationDBController {
    private final Context context;

    private NotificationDBController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NotificationDBController getInstance(Context context) {
        return new NotificationDBController(context);
    }

    public int getUnreadNotificationCount() {
        // The flag is bound as the string "0". SQLite applies the INTEGER column's numeric
        // affinity to it before comparing, so it matches stored 0 values.
        return (int) DatabaseUtils.queryNumEntries(DBHelper.getInstance(context).getWritableDatabase(),
                DBHelper.TABLE_NOTIFICATION, "is_read = ?", new String[]{"0"});
    }
}
