/*
 * Gson model returned by the settings and version endpoints. It holds a success flag, lists of
 * RfLstSetting, application versions and free-subject settings, and the isCheckCCS flag.
 */
package com.velvitec.smartstudy.repository.pojo;

import java.util.List;

public class RfGetSetting {
    private boolean success;
    private List<RfLstSetting> lstSettings;
    private List<LstApplicationVersion> lstApplicationVersion;
    /**
     * Gson matches the field name, so the JSON key must be isCheckCCS itself; if the key is absent
     * the flag stays false.
     */
    private boolean isCheckCCS;
    private List<RfFreeSubjectSetting> data;

    public boolean getSuccess() {
        return success;
    }

    public List<RfLstSetting> getLstSettings() {
        return lstSettings;
    }

    public List<LstApplicationVersion> getLstApplicationVersion() {
        return lstApplicationVersion;
    }

    public boolean isCheckCCS() {
        return isCheckCCS;
    }

    public List<RfFreeSubjectSetting> getData() {
        return data;
    }

    public void setData(List<RfFreeSubjectSetting> data) {
        this.data = data;
    }

    /**
     * Nested model for each version entry, carrying only an integer version number.
     */
    public static class LstApplicationVersion {
        private int applicationVersionNumber;

        public int getApplicationVersionNumber() {
            return applicationVersionNumber;
        }
    }
}
