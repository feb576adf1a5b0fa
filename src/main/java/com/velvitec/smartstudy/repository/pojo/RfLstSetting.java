/*
 * Gson model of one settings entry: a maintenance flag and text, a free-trial day count and a
 * click URL. All of them are read-only after parsing.
 */
package com.velvitec.smartstudy.repository.pojo;

public class RfLstSetting {
    private boolean isMaintenance;
    private String maintenanceDescription;
    private int freeTrialDays;
    private String whatsappClickUrl;

    public boolean getIsMaintenance() {
        return isMaintenance;
    }

    public String getMaintenanceDescription() {
        return maintenanceDescription;
    }

    public int getFreeTrialDays() {
        return freeTrialDays;
    }

    public String getWhatsappClickUrl() {
        return whatsappClickUrl;
    }
}
