package com.velvitec.smartstudy.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Queue of files to download: each row is a url and the file path it is saved to.
 */
public class DownloadDataDBController {
    private final Context context;

    private DownloadDataDBController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownloadDataDBController getInstance(Context context) {
        return new DownloadDataDBController(context);
    }

    private SQLiteDatabase db() {
        return DBHelper.getInstance(context).getWritableDatabase();
    }

    public int countData() {
        return (int) DatabaseUtils.queryNumEntries(db(), DBHelper.TABLE_DOWNLOAD);
    }

    /**
     * The oldest queued row as {id, url, file path}, or null when the queue is empty.
     */
    public String[] getFirstData() {
        Cursor cursor = db().query(DBHelper.TABLE_DOWNLOAD, new String[]{"_id", "url", "file_path"}, null, null, null, null, "_id", "1");
        try {
            return cursor.moveToFirst() ? new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)} : null;
        } finally {
            cursor.close();
        }
    }

    public void deleteData(String id) {
        db().delete(DBHelper.TABLE_DOWNLOAD, "_id = ?", new String[]{id});
    }
}
