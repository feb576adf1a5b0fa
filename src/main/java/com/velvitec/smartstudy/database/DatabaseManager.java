/*
 * Wraps deletes and a count on the cart table and the two cached question-list tables. Each call
 * fetches the writable database through the shared DBHelper, so a DatabaseManager holds only the
 * application context and no connection of its own.
 */
package com.velvitec.smartstudy.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Cart and cached question-list operations.
 */
public class DatabaseManager {
    private final Context context;

    private DatabaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DatabaseManager getInstance(Context context) {
        // Each call builds a new object; the shared state lives in DBHelper.
        return new DatabaseManager(context);
    }

    private SQLiteDatabase db() {
        return DBHelper.getInstance(context).getWritableDatabase();
    }

    public void deleteSectionCart(String moduleName) {
        // Removes only rows whose module_name equals the argument; a name with no rows deletes
        // nothing.
        db().delete(DBHelper.TABLE_CART, "module_name = ?", new String[]{moduleName});
    }

    public int countCart() {
        // Counts every cart row across all modules; the long count is cast to int.
        return (int) DatabaseUtils.queryNumEntries(db(), DBHelper.TABLE_CART);
    }

    public void resetTbSolutionQuesList() {
        db().delete(DBHelper.TABLE_TB_SOLUTION, null, null);
    }

    public void resetPaperSetQuesList() {
        db().delete(DBHelper.TABLE_PAPER_SET, null, null);
    }
}
