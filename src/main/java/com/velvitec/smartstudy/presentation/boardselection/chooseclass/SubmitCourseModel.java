/*
 * Holds the board, medium and class IDs given once to the constructor; it has no getters or
 * setters.
 */
package com.velvitec.smartstudy.presentation.boardselection.chooseclass;

public class SubmitCourseModel {
    private String boardId;
    private String mediumId;
    private String classId;

    public SubmitCourseModel(String boardId, String mediumId, String classId) {
        this.boardId = boardId;
        this.mediumId = mediumId;
        this.classId = classId;
    }
}
