/*
 * Gson model of the profile update reply, exposing only its success flag.
 */
package com.velvitec.smartstudy.repository.pojo.rfupdateprofile;

public class RfUpdateProfile {
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
