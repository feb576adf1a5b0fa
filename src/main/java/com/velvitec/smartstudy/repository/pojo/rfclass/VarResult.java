/*
 * Gson model of one class entry from the classes endpoint: id, name, and app and portal visibility
 * flags. The flags and an integer id have setters for the app to change after parsing.
 */
package com.velvitec.smartstudy.repository.pojo.rfclass;

public class VarResult {
    private String classId;
    private String className;
    private boolean showInApp;
    private boolean showInPortal;
    private int id;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public boolean getShowInApp() {
        return showInApp;
    }

    public void setShowInApp(boolean showInApp) {
        this.showInApp = showInApp;
    }

    public boolean getShowInPortal() {
        return showInPortal;
    }

    public void setShowInPortal(boolean showInPortal) {
        this.showInPortal = showInPortal;
    }

    public void setId(int id) {
        this.id = id;
    }
}
