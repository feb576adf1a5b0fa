/*
 * Gson model of the token reply used for login, and the base class of the sign-up reply. It
 * carries the access token and its type, the user name, two other-device flags and the nested
 * UserProfile.
 */
package com.velvitec.smartstudy.repository.pojo.rftoken;

public class RfToken {
    private String accessToken;
    private String tokenType;
    private String userName;
    private boolean isLoggedinFromOtherDevice;
    private boolean isUserActiveOnOtherDevice;
    private UserProfile userProfile;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUserName() {
        return userName;
    }

    public boolean getIsLoggedinFromOtherDevice() {
        return isLoggedinFromOtherDevice;
    }

    public boolean getIsUserActiveOnOtherDevice() {
        return isUserActiveOnOtherDevice;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }
}
