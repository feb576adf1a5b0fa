/*
 * Plain data holder for a sign-up or login request. Its three constructors all set the account,
 * social-login, token, user type, image and exam-user fields, and differ only in whether the
 * device id and the institute fields are filled. Fields that a constructor skips stay null.
 * IsOnlyLogin is set only through its setter and is 0 until then.
 */
package com.velvitec.smartstudy.model;

public class SignUpModel {
    private String ActivationKey;
    /**
     * Primitive int, so it is 0 until setIsOnlyLogin is called; the class has no getter for it.
     */
    private int IsOnlyLogin;

    public void setIsOnlyLogin(int isOnlyLogin) {
        IsOnlyLogin = isOnlyLogin;
    }

    private String Email;
    private String Password;
    private String Mobile;
    private String Name;
    private String FBID;
    private String GoogleID;
    private String token;
    private String UserType;
    private String ProfileImageLink;
    private String DeviceID;
    private String InstituteID;
    private String InstituteFreeTrialDays;
    /**
     * Boxed Boolean, so a caller may pass null and it stays null.
     */
    private Boolean IsOyeExamUser;

    /**
     * The only constructor that fills InstituteID and InstituteFreeTrialDays besides the shared
     * fields and DeviceID.
     */
    public SignUpModel(String mEmail, String mPassword, String mMobile, String mName, String mFBID, String mGoogleID, String token, String userType, String profileImageLink, String deviceId, String mInstituteID, String mInstituteFreeTrialDays, Boolean isOyeExamUser) {
        Email = mEmail;
        Password = mPassword;
        Mobile = mMobile;
        Name = mName;
        FBID = mFBID;
        GoogleID = mGoogleID;
        this.token = token;
        UserType = userType;
        ProfileImageLink = profileImageLink;
        DeviceID = deviceId;
        InstituteID = mInstituteID;
        InstituteFreeTrialDays = mInstituteFreeTrialDays;
        IsOyeExamUser = isOyeExamUser;
    }

    /**
     * Leaves DeviceID, InstituteID and InstituteFreeTrialDays null.
     */
    public SignUpModel(String mEmail, String mPassword, String mMobile, String mName, String mFBID, String mGoogleID, String token, String userType, String profileImageLink, Boolean isOyeExamUser) {
        Email = mEmail;
        Password = mPassword;
        Mobile = mMobile;
        Name = mName;
        FBID = mFBID;
        GoogleID = mGoogleID;
        this.token = token;
        UserType = userType;
        ProfileImageLink = profileImageLink;
        IsOyeExamUser = isOyeExamUser;
    }

    /**
     * Sets DeviceID but leaves both institute fields null.
     */
    public SignUpModel(String mEmail, String mPassword, String mMobile, String mName, String mFBID, String mGoogleID, String token, String userType, String profileImageLink, String deviceId, Boolean isOyeExamUser) {
        Email = mEmail;
        Password = mPassword;
        Mobile = mMobile;
        Name = mName;
        FBID = mFBID;
        GoogleID = mGoogleID;
        this.token = token;
        UserType = userType;
        ProfileImageLink = profileImageLink;
        DeviceID = deviceId;
        IsOyeExamUser = isOyeExamUser;
    }

    /**
     * Only email, password, the two social ids and the image link have getters.
     */
    public String getEmail() {
        return Email;
    }

    public String getPassword() {
        return Password;
    }

    public String getFBID() {
        return FBID;
    }

    public String getGoogleID() {
        return GoogleID;
    }

    public String getProfileImageLink() {
        return ProfileImageLink;
    }
}
