/*
 * Holds RfOtpMsg, the Gson-filled reply of the OTP send and verify endpoints, whose type
 * VerifyOtpWithMsgActivity compares with "success".
 */
package com.velvitec.smartstudy.repository;

public class RfSendOtpMsg {

    public static class RfOtpMsg {
        private String type;
        private String message;

        public String getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }
    }
}
