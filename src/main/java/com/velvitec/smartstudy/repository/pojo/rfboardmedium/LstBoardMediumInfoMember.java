/*
 * Gson model of one board-and-medium pairing from the boards endpoint. It holds ids, display names
 * and two show-in-app flags, plus selected and id, which have setters for the app's use.
 */
package com.velvitec.smartstudy.repository.pojo.rfboardmedium;

public class LstBoardMediumInfoMember {
    private String boardID;
    private String mediumID;
    private String boardNameDisp;
    private String mediumName;
    /**
     * Public fields, read directly rather than through getters.
     */
    public boolean isBoardShowInApp;
    public boolean isMediumShowInApp;
    private boolean selected;
    private int id;

    public String getBoardID() {
        return boardID;
    }

    public String getMediumID() {
        return mediumID;
    }

    public String getBoardNameDisp() {
        return boardNameDisp;
    }

    public String getMediumName() {
        return mediumName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setId(int id) {
        this.id = id;
    }
}
