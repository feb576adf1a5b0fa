/*
 * Gson model of the profile nested in the token reply. It holds institute, user, board, medium and
 * class ids with their display names, the image link, a profile status, the creation time and the
 * mobile, all as read-only strings.
 */
package com.velvitec.smartstudy.repository.pojo.rftoken;

public class UserProfile {
    private String instituteID;
    private String userID;
    private String name;
    private String profileImageLink;
    /**
     * Kept as a String here, whereas RfUserProfile.Data holds profileStatus as an int, so code
     * comparing the two must convert one of them.
     */
    private String profileStatus;
    private String boardID;
    private String mediumID;
    private String classID;
    private String boardNameDisp;
    private String mediumNameDisp;
    private String classNameDisp;
    private String createdDateTime;
    private String mobile;

    public String getUserID() {
        return userID;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageLink() {
        return profileImageLink;
    }

    public String getProfileStatus() {
        return profileStatus;
    }

    public String getBoardID() {
        return boardID;
    }

    public String getMediumID() {
        return mediumID;
    }

    public String getClassID() {
        return classID;
    }

    public String getBoardNameDisp() {
        return boardNameDisp;
    }

    public String getMediumNameDisp() {
        return mediumNameDisp;
    }

    public String getClassNameDisp() {
        return classNameDisp;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getInstituteID() {
        return instituteID;
    }
}
