package com.velvitec.smartstudy.model;

/**
 * Visibility status of one subject (textbook, paper set or question-bank chapter) of a module.
 */
public class SubjectStatus {
    private String moduleCode;
    private String subjectID;
    private int subjectStatus;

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

    public int getSubjectStatus() {
        return subjectStatus;
    }

    public void setSubjectStatus(int subjectStatus) {
        this.subjectStatus = subjectStatus;
    }
}
