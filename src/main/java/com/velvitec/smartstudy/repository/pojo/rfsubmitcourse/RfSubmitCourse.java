/*
 * Gson model of the course submit reply, exposing only its success flag.
 */
package com.velvitec.smartstudy.repository.pojo.rfsubmitcourse;

public class RfSubmitCourse {
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
