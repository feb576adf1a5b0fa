/*
 * Holds the default-discount response: a success flag, a flag for a login from another device, and
 * five lists of content entries. Each entry pairs an ID with an integer visibility or answer flag.
 * Textbook master entries also nest their chapters, and each chapter has its own show-answers
 * flag. Only getters are defined, so each list is null until something fills the field, and
 * callers must check for null before iterating.
 */
package com.velvitec.smartstudy.presentation.dashboard.practicefragment.payment.cartdetails.model;

import java.util.List;

public class GetDefaultDiscountResponse {
    /**
     * A boxed Boolean can be null, so unboxing getSuccess() in a condition throws
     * NullPointerException when the field was never set.
     */
    private Boolean success;
    /**
     * Public and primitive, so it reads false when never set.
     */
    public boolean isLogeedinFromOtherDevice;
    private List<CCSModule> cCSModules;
    private List<DataTextBookPdf> dataTextBookPdf;
    private List<DataTextBookMaster> dataTextBookMaster;
    private List<DataPapersetModel> dataPapersetModels;
    private List<DataQuestionBankChapterList> dataQuestionBankChapterList;

    public Boolean getSuccess() {
        return success;
    }

    /**
     * The getter keeps the field's leading lowercase c, so callers must use this exact spelling.
     */
    public List<CCSModule> getcCSModules() {
        return cCSModules;
    }

    public List<DataTextBookPdf> getDataTextBookPdf() {
        return dataTextBookPdf;
    }

    public List<DataTextBookMaster> getDataTextBookMaster() {
        return dataTextBookMaster;
    }

    public List<DataPapersetModel> getDataPapersetModels() {
        return dataPapersetModels;
    }

    public List<DataQuestionBankChapterList> getDataQuestionBankChapterList() {
        return dataQuestionBankChapterList;
    }

    /**
     * The module code with its show-in-app status, the kind of value ModuleStatus stores.
     */
    public static class CCSModule {
        private String customContentSettingModuleCode;
        private int showInAppStatus;

        public String getCustomContentSettingModuleCode() {
            return customContentSettingModuleCode;
        }

        public int getShowInAppStatus() {
            return showInAppStatus;
        }
    }

    public static class DataTextBookPdf {
        private String textBookID;
        private int pdfVisible;

        public String getTextBookID() {
            return textBookID;
        }

        public int getPDFVisible() {
            return pdfVisible;
        }
    }

    public static class DataTextBookMaster {
        private String textBookID;
        private int textbookVisible;
        /**
         * This list may be null on its own even when the textbook entry exists.
         */
        private List<TextBookChapter> textBookChapters;

        public String getTextBookID() {
            return textBookID;
        }

        public int getTextbookVisible() {
            return textbookVisible;
        }

        public List<TextBookChapter> getTextBookChapters() {
            return textBookChapters;
        }
    }

    /**
     * One chapter of a textbook master entry, identified by its chapter-topic ID.
     */
    public static class TextBookChapter {
        private String chapterTopicID;
        private int showAnswers;

        public String getChapterTopicID() {
            return chapterTopicID;
        }

        public int getShowAnswers() {
            return showAnswers;
        }
    }

    public static class DataPapersetModel {
        private String paperSetID;
        private int showAnswer;

        public String getPaperSetID() {
            return paperSetID;
        }

        public int getShowAnswer() {
            return showAnswer;
        }
    }

    /**
     * Question-bank chapters carry their own show-in-app status, separate from the module-level
     * one in CCSModule.
     */
    public static class DataQuestionBankChapterList {
        private String chapterID;
        private int showInAppStatus;

        public String getChapterID() {
            return chapterID;
        }

        public int getShowInAppStatus() {
            return showInAppStatus;
        }
    }
}
