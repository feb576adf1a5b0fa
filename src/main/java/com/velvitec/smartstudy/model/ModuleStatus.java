/*
 * Holds a module code and its integer status, which insertModule writes to module_status; an unset
 * status reads as 0.
 */
package com.velvitec.smartstudy.model;

/**
 * Show-in-app status of one content module, as stored by ModuleStatusDBController.
 */
public class ModuleStatus {
    private String moduleCode;
    private int moduleStatus;

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public int getModuleStatus() {
        return moduleStatus;
    }

    public void setModuleStatus(int moduleStatus) {
        this.moduleStatus = moduleStatus;
    }
}
