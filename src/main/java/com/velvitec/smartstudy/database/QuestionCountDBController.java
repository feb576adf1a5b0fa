/*
 * Reads and clears the stored question-count responses. Reading returns only the newest row, while
 * deleteQuestionCountResponse removes every row at once. Any older rows go when the newest is
 * cleared.
 */
package com.velvitec.smartstudy.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The stored question swipe-count response waiting to be uploaded.
 */
public class QuestionCountDBController {
    private final Context context;

    private QuestionCountDBController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static QuestionCountDBController getInstance(Context context) {
        return new QuestionCountDBController(context);
    }

    private SQLiteDatabase db() {
        return DBHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * The latest stored response, or null when none is stored.
     */
    public String getQuestionCountResponse() {
        // Ordering by _id descending with a limit of "1" picks the most recently inserted row,
        // because AUTOINCREMENT ids only grow.
        Cursor cursor = db().query(DBHelper.TABLE_QUESTION_COUNT, new String[]{"response"}, null, null, null, null, "_id DESC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed in finally, so it is released even if reading a column throws.
            cursor.close();
        }
    }

    public void deleteQuestionCountResponse() {
        db().delete(DBHelper.TABLE_QUESTION_COUNT, null, null);
    }
}
