/*
 * Gson model of one module entry in the settings reply, with a name and an integer status; only
 * the status has a setter.
 */
package com.velvitec.smartstudy.repository.pojo;

public class RfFreeSubjectSetting {
    private String moduleName;
    private int moduleStatus;

    public String getModuleName() {
        return moduleName;
    }

    public int getModuleStatus() {
        return moduleStatus;
    }

    public void setModuleStatus(int moduleStatus) {
        this.moduleStatus = moduleStatus;
    }
}
