/*
 * Gson model of the profile endpoint reply: a success flag and a nested Data with the full
 * profile. Data holds ids and display names, contact fields, two integer codes and activity
 * counters, all read-only after parsing.
 */
package com.velvitec.smartstudy.repository.pojo.rfuserprofile;

public class RfUserProfile {
    /**
     * A boxed Boolean, so getSuccess returns null when the key is absent; callers must null-check
     * before using it as a condition.
     */
    private Boolean success;
    private Data data;

    public Boolean getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * An int here, unlike the String profileStatus in UserProfile.
         */
        private int profileStatus;
        private String userID;
        private String name;
        private String profileImageLink;
        private String boardID;
        private String classID;
        private String mediumID;
        private String createdDateTime;
        private String classNameDisp;
        private String boardNameDisp;
        private String mediumNameDisp;
        private String mobile;
        private String emailID;
        /**
         * whoAreYou and flag are raw integer codes; this class gives them no meaning.
         */
        private int whoAreYou;
        private int flag;
        /**
         * The four counters stay 0 when the reply omits them, since Gson leaves absent primitive
         * fields at their default.
         */
        private int answerGivenCount;
        private int totalView;
        private int questionsAskedCount;
        private int blogsShareCount;

        public int getProfileStatus() {
            return profileStatus;
        }

        public String getUserID() {
            return userID;
        }

        public String getName() {
            return name;
        }

        public String getProfileImageLink() {
            return profileImageLink;
        }

        public String getBoardID() {
            return boardID;
        }

        public String getClassID() {
            return classID;
        }

        public String getMediumID() {
            return mediumID;
        }

        public String getCreatedDateTime() {
            return createdDateTime;
        }

        public String getClassNameDisp() {
            return classNameDisp;
        }

        public String getBoardNameDisp() {
            return boardNameDisp;
        }

        public String getMediumNameDisp() {
            return mediumNameDisp;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmailID() {
            return emailID;
        }

        public int getWhoAreYou() {
            return whoAreYou;
        }

        public int getFlag() {
            return flag;
        }

        public int getAnswerGivenCount() {
            return answerGivenCount;
        }

        public int getTotalView() {
            return totalView;
        }

        public int getQuestionsAskedCount() {
            return questionsAskedCount;
        }

        public int getBlogsShareCount() {
            return blogsShareCount;
        }
    }
}
