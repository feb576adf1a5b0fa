/*
 * Keeps the session and profile in one in-memory Data object, loaded once from SharedPreferences
 * when the singleton is built. Setters only change memory; nothing reaches storage until save()
 * commits the whole object as JSON, and clear() wipes both memory and the file. The settings
 * response and default discount live under their own keys in the same file and are written at once
 * by static methods, apart from Data. Free-trial days are read from PreferenceHelper rather than
 * from this file.
 */
package com.velvitec.smartstudy.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.velvitec.smartstudy.presentation.dashboard.practicefragment.payment.cartdetails.model.GetDefaultDiscountResponse;
import com.velvitec.smartstudy.repository.pojo.RfGetSetting;
import com.velvitec.smartstudy.repository.pojo.rfboardmedium.LstBoardMediumInfoMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved session and profile. Setters change this instance; save() writes it as one Gson
 * document to the app's SharedPreferences. Unset values stay null, so null and "" differ.
 */
public class Preference {
    /**
     * One file holds three keys: the session JSON, the settings JSON and the discount JSON;
     * clear() removes all three.
     */
    private static final String FILE = "smartstudy_preference";
    private static final String KEY_DATA = "data";
    private static final String KEY_SETTING = "setting";
    private static final String KEY_DEFAULT_DISCOUNT = "defaultDiscount";
    private static final Gson gson = new Gson();
    /**
     * Replaced whenever getInstance sees a different application context; the replacement reloads
     * from storage, so unsaved setter changes on the old instance are lost.
     */
    private static Preference instance;

    private final Context appContext;
    private Data data;

    /**
     * Gson writes these fields under their own names, so renaming one makes values saved under the
     * old name read back empty. Fields absent from the stored JSON keep Java defaults: null for
     * objects, false for booleans.
     */
    private static class Data {
        String userToken, tokenType, userId, userName, userProfile, emailId, password, mobile;
        String boardId, boardName, mediumId, mediumName, classId, className, createdDate, country;
        String syncDate, syncStudy, syncChapterList, syncPractice, freeDate, instituteId, deviceId, uriProfileImage;
        boolean allFree, isprofileScreen, needDeletePractice91;
        List<LstBoardMediumInfoMember> boardMediumList;
        ArrayList<String> syllabusArrayList, questionIdArrayList;
    }

    private Preference(Context appContext) {
        this.appContext = appContext;
        // Gson returns null for a null string, which is the first-run case with nothing stored;
        // the check below turns that into an empty Data.
        data = gson.fromJson(prefs(appContext).getString(KEY_DATA, null), Data.class);
        if (data == null) {
            data = new Data();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads can't each build an instance. The application context is kept
     * rather than the caller's, so any context from the same app leads to the same instance.
     */
    public static synchronized Preference getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new Preference(app);
        }
        return instance;
    }

    /**
     * commit() writes synchronously on the calling thread. Every field is written at once, so call
     * this after the last setter of a change; setter changes alone are lost if the process ends.
     */
    public void save(Context context) {
        prefs(context).edit().putString(KEY_DATA, gson.toJson(data)).commit();
    }

    /**
     * Resets memory first so getters return defaults at once, then commits an empty file, which
     * also drops the setting and discount entries stored beside the session.
     */
    public void clear(Context context) {
        data = new Data();
        prefs(context).edit().clear().commit();
    }

    /**
     * Written immediately and independent of save(); the Data object is untouched.
     */
    public static void setSetting(RfGetSetting setting, Context context) {
        prefs(context).edit().putString(KEY_SETTING, gson.toJson(setting)).commit();
    }

    /**
     * Null until setSetting has run, or after clear(), since Gson maps a null string to null.
     */
    public static RfGetSetting getSetting(Context context) {
        return gson.fromJson(prefs(context).getString(KEY_SETTING, null), RfGetSetting.class);
    }

    public static void setDefaultDiscountData(GetDefaultDiscountResponse response, Context context) {
        prefs(context).edit().putString(KEY_DEFAULT_DISCOUNT, gson.toJson(response)).commit();
    }

    /**
     * Token type, a space, then the token: "bearer" and "abc" give "bearer abc"; an unset part
     * appears as the text null.
     */
    public String getHeader() {
        return data.tokenType + " " + data.userToken;
    }

    public String getUserToken() {
        return data.userToken;
    }

    public void setUserToken(String userToken) {
        data.userToken = userToken;
    }

    public void setTokenType(String tokenType) {
        data.tokenType = tokenType;
    }

    public String getUserId() {
        return data.userId;
    }

    public void setUserId(String userId) {
        data.userId = userId;
    }

    public String getUserName() {
        return data.userName;
    }

    public void setUserName(String userName) {
        data.userName = userName;
    }

    public void setUserProfile(String userProfile) {
        data.userProfile = userProfile;
    }

    public String getEmailId() {
        return data.emailId;
    }

    public void setEmailId(String emailId) {
        data.emailId = emailId;
    }

    public void setPassword(String password) {
        data.password = password;
    }

    public String getMobile() {
        return data.mobile;
    }

    public void setMobile(String mobile) {
        data.mobile = mobile;
    }

    public String getBoardId() {
        return data.boardId;
    }

    public void setBoardId(String boardId) {
        data.boardId = boardId;
    }

    public String getBoardName() {
        return data.boardName;
    }

    public void setBoardName(String boardName) {
        data.boardName = boardName;
    }

    public String getMediumId() {
        return data.mediumId;
    }

    public void setMediumId(String mediumId) {
        data.mediumId = mediumId;
    }

    public void setMediumName(String mediumName) {
        data.mediumName = mediumName;
    }

    public String getClassId() {
        return data.classId;
    }

    public void setClassId(String classId) {
        data.classId = classId;
    }

    public String getClassName() {
        return data.className;
    }

    public void setClassName(String className) {
        data.className = className;
    }

    /**
     * Sets the three ids together in memory only; the board, medium and class names stay as they
     * were, and save() is still needed.
     */
    public void setBmc(String boardId, String mediumId, String classId) {
        data.boardId = boardId;
        data.mediumId = mediumId;
        data.classId = classId;
    }

    public String getCreatedDate() {
        return data.createdDate;
    }

    public void setCreatedDate(String createdDate) {
        data.createdDate = createdDate;
    }

    public String getCountry() {
        return data.country;
    }

    public void setCountry(String country) {
        data.country = country;
    }

    public String getSyncDate() {
        return data.syncDate;
    }

    public void setSyncDate(String syncDate) {
        data.syncDate = syncDate;
    }

    public String getSyncStudy() {
        return data.syncStudy;
    }

    public void setSyncStudy(String syncStudy) {
        data.syncStudy = syncStudy;
    }

    public String getSyncChapterList() {
        return data.syncChapterList;
    }

    public void setSyncChapterList(String syncChapterList) {
        data.syncChapterList = syncChapterList;
    }

    public String getSyncPractice() {
        return data.syncPractice;
    }

    public void setSyncPractice(String syncPractice) {
        data.syncPractice = syncPractice;
    }

    public boolean getAllFree() {
        return data.allFree;
    }

    public void setAllFree(boolean allFree) {
        data.allFree = allFree;
    }

    public void setFreeDate(String freeDate) {
        data.freeDate = freeDate;
    }

    /**
     * Creates an empty list on first read and returns the stored list itself, so items added to it
     * are kept by the next save().
     */
    public List<LstBoardMediumInfoMember> getBoardMediumList() {
        if (data.boardMediumList == null) {
            data.boardMediumList = new ArrayList<>();
        }
        return data.boardMediumList;
    }

    public void setBoardMediumList(List<LstBoardMediumInfoMember> boardMediumList) {
        data.boardMediumList = boardMediumList;
    }

    public boolean isIsprofileScreen() {
        return data.isprofileScreen;
    }

    public void setIsprofileScreen(boolean isprofileScreen) {
        data.isprofileScreen = isprofileScreen;
    }

    public boolean isNeedDeletePractice91() {
        return data.needDeletePractice91;
    }

    public void setNeedDeletePractice91(boolean needDeletePractice91) {
        data.needDeletePractice91 = needDeletePractice91;
    }

    public void setSyllabusArrayList(ArrayList<String> syllabusArrayList) {
        data.syllabusArrayList = syllabusArrayList;
    }

    /**
     * Returns null when the stored data has no list, unlike getBoardMediumList.
     */
    public ArrayList<String> getQuestionIdArrayList() {
        return data.questionIdArrayList;
    }

    public String getUriProfileImage() {
        return data.uriProfileImage;
    }

    public String getInstituteUserID() {
        return data.instituteId;
    }

    public void setInstitudeID(String instituteId) {
        data.instituteId = instituteId;
    }

    public String getDeviceID() {
        return data.deviceId;
    }

    public void setDeviceID(String deviceId) {
        data.deviceId = deviceId;
    }

    /**
     * Free-trial days of the last settings response (stored by PreferenceHelper.setFreeTrials).
     */
    public String getFreeTrialDays() {
        // Returned as text; with no trial days stored the helper's default of 0 gives "0".
        return String.valueOf(PreferenceHelper.getInstance(appContext).getFreeTrials());
    }
}
