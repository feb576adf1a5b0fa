/*
 * Stores module, subject and chapter status rows in three tables and checks whether a module code
 * is stored. Each insert method copies the model's getters into ContentValues as one row. None of
 * these tables has a key, so inserting the same code twice leaves two rows. deleteModuleStatusData
 * empties all three tables, so calling it before a round of inserts replaces the previous set
 * instead of adding to it.
 */
package com.velvitec.smartstudy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velvitec.smartstudy.model.ChapterStatus;
import com.velvitec.smartstudy.model.ModuleStatus;
import com.velvitec.smartstudy.model.SubjectStatus;

/**
 * Module, subject and chapter visibility rows from the default-discount response.
 */
public class ModuleStatusDBController {
    private final Context context;

    private ModuleStatusDBController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ModuleStatusDBController getInstance(Context context) {
        return new ModuleStatusDBController(context);
    }

    private SQLiteDatabase db() {
        return DBHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * All three tables are cleared together so subject and chapter rows never outlive their module
     * rows.
     */
    public void deleteModuleStatusData() {
        db().delete(DBHelper.TABLE_MODULE, null, null);
        db().delete(DBHelper.TABLE_SUBJECT, null, null);
        db().delete(DBHelper.TABLE_CHAPTER, null, null);
    }

    public void insertModule(ModuleStatus moduleStatus) {
        ContentValues values = new ContentValues();
        values.put("module_code", moduleStatus.getModuleCode());
        values.put("module_status", moduleStatus.getModuleStatus());
        // insert reports a failure by returning -1 rather than throwing.
        db().insert(DBHelper.TABLE_MODULE, null, values);
    }

    public void insertSubject(SubjectStatus subjectStatus) {
        ContentValues values = new ContentValues();
        values.put("module_code", subjectStatus.getModuleCode());
        values.put("subject_id", subjectStatus.getSubjectID());
        values.put("subject_status", subjectStatus.getSubjectStatus());
        db().insert(DBHelper.TABLE_SUBJECT, null, values);
    }

    public void insertChapter(ChapterStatus chapterStatus) {
        ContentValues values = new ContentValues();
        // Each chapter row repeats its module code and subject ID, so chapters can be filtered by
        // their parents from this one table.
        values.put("module_code", chapterStatus.getModuleCode());
        values.put("subject_id", chapterStatus.getSubjectID());
        values.put("chapter_id", chapterStatus.getChapterID());
        values.put("chapter_status", chapterStatus.getChapterStatus());
        db().insert(DBHelper.TABLE_CHAPTER, null, values);
    }

    public boolean isModuleExist(String code) {
        // True when at least one row has this code; duplicate rows still give true, and an empty
        // table gives false.
        return DatabaseUtils.queryNumEntries(db(), DBHelper.TABLE_MODULE, "module_code = ?", new String[]{code}) > 0;
    }
}
