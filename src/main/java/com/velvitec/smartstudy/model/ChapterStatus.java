/*
 * Holds the module code, subject ID, chapter ID and integer status of one chapter row.
 * ModuleStatusDBController.insertChapter writes these four values to the chapter_status table.
 * Until the setters run, the strings are null and the status is 0.
 */
package com.velvitec.smartstudy.model;

/**
 * Visibility status of one textbook chapter.
 */
public class ChapterStatus {
    private String moduleCode;
    private String subjectID;
    private String chapterID;
    private int chapterStatus;

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getSubjectID() {
        return subjectID;
    }

    public void setSubjectID(String subjectID) {
        this.subjectID = subjectID;
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public int getChapterStatus() {
        return chapterStatus;
    }

    public void setChapterStatus(int chapterStatus) {
        this.chapterStatus = chapterStatus;
    }
}
