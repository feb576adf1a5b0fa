package com.velvitec.smartstudy.repository.pojo.rfsignup;

public class UserProfile extends com.velvitec.smartstudy.repository.pojo.rftoken.UserProfile {
    private String instituteID;

    public String getInstituteID() {
        return instituteID;
    }
}
