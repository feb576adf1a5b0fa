/*
 * Defines a ten-table SQLite schema and hands out one shared open helper for it. getInstance keeps
 * a single DBHelper tied to the application context. If a different application context arrives,
 * it closes the old helper and builds a new one. onCreate runs each CREATE statement in order, and
 * onUpgrade drops every listed table and recreates them, so stored rows are lost on a version
 * change. The delete methods empty tables without dropping them, so the schema stays in place.
 */
package com.velvitec.smartstudy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite schema. The controllers of this package work on these tables.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Table names are package-private so the controllers in this package can build their queries
     * and deletes against the same strings.
     */
    static final String TABLE_CART = "cart";
    static final String TABLE_MODULE = "module_status";
    static final String TABLE_SUBJECT = "subject_status";
    static final String TABLE_CHAPTER = "chapter_status";
    static final String TABLE_QUESTION_COUNT = "question_count";
    static final String TABLE_DOWNLOAD = "download_data";
    static final String TABLE_NOTIFICATION = "notification";
    static final String TABLE_USAGE = "usage_data";
    static final String TABLE_TB_SOLUTION = "tb_solution_question";
    static final String TABLE_PAPER_SET = "paper_set_question";

    /**
     * Each table created here must also be listed in ALL_TABLES. Otherwise onUpgrade would not
     * drop it, and the following onCreate would fail because that table already exists.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE " + TABLE_CART + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, module_name TEXT, item_id TEXT)",
            "CREATE TABLE " + TABLE_MODULE + " (module_code TEXT, module_status INTEGER)",
            "CREATE TABLE " + TABLE_SUBJECT + " (module_code TEXT, subject_id TEXT, subject_status INTEGER)",
            "CREATE TABLE " + TABLE_CHAPTER + " (module_code TEXT, subject_id TEXT, chapter_id TEXT, chapter_status INTEGER)",
            "CREATE TABLE " + TABLE_QUESTION_COUNT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, response TEXT)",
            "CREATE TABLE " + TABLE_DOWNLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, file_path TEXT)",
            "CREATE TABLE " + TABLE_NOTIFICATION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, is_read INTEGER DEFAULT 0)",
            "CREATE TABLE " + TABLE_USAGE + " (usage_key TEXT PRIMARY KEY, usage_count INTEGER)",
            "CREATE TABLE " + TABLE_TB_SOLUTION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, question_id TEXT)",
            "CREATE TABLE " + TABLE_PAPER_SET + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, question_id TEXT)"
    };
    private static final String[] ALL_TABLES = {TABLE_CART, TABLE_MODULE, TABLE_SUBJECT, TABLE_CHAPTER,
            TABLE_QUESTION_COUNT, TABLE_DOWNLOAD, TABLE_NOTIFICATION, TABLE_USAGE, TABLE_TB_SOLUTION, TABLE_PAPER_SET};

    /**
     * The single shared helper; it is only read or replaced inside the synchronized getInstance.
     */
    private static DBHelper instance;
    private final Context appContext;

    private DBHelper(Context appContext) {
        // Version 1 of the database file; raising this number makes SQLiteOpenHelper call
        // onUpgrade on the next open.
        super(appContext, "smartstudy.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized DBHelper getInstance(Context context) {
        // Comparing application contexts rather than the caller's activity lets calls from
        // different screens reuse the same helper.
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                // The replaced helper is closed first, which closes any database it had open.
                instance.close();
            }
            instance = new DBHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop by ALL_TABLES, then rebuild from CREATE_TABLES; the two arrays must name the same
        // tables.
        for (String table : ALL_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * Empties the cached question lists, which are fetched again from the server.
     */
    public void deleteTableAfter24hrs() {
        // A null where clause removes every row. AUTOINCREMENT counters in SQLite are not reset by
        // a delete, so new rows continue from the old ids.
        getWritableDatabase().delete(TABLE_TB_SOLUTION, null, null);
        getWritableDatabase().delete(TABLE_PAPER_SET, null, null);
    }

    public void clearCart() {
        getWritableDatabase().delete(TABLE_CART, null, null);
    }

    public void clearAllTableRecord() {
        for (String table : ALL_TABLES) {
            // After the first open, getWritableDatabase returns the already open database, so
            // calling it once per table does not reopen the file.
            getWritableDatabase().delete(table, null, null);
        }
    }
}
