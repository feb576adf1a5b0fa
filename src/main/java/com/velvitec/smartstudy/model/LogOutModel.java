package com.velvitec.smartstudy.model;

/**
 * Body of the logout request: the user and the device being logged out.
 */
public class LogOutModel {
    private String UserID;
    private String DeviceID;

    public LogOutModel(String userId, String deviceId) {
        UserID = userId;
        DeviceID = deviceId;
    }
}
