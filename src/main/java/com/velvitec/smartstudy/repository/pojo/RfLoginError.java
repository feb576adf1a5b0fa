/*
 * Gson model of a login error body, reading its text from the JSON key error_description.
 */
package com.velvitec.smartstudy.repository.pojo;

import com.google.gson.annotations.SerializedName;

public class RfLoginError {
    @SerializedName("error_description")
    private String errorDescription;

    public String getErrorDescription() {
        return errorDescription;
    }
}
