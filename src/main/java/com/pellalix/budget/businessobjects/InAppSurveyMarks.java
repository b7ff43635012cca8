/*
 * Holds three survey marks, Design, Functions and Comfort, as integers in a SettingMap, with
 * isAllFilled treating null as unset. Save passes any failure to RemoteException.handleStatic
 * instead of throwing.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

public class InAppSurveyMarks {

    private final SettingMap settingMap;

    public InAppSurveyMarks(SettingMap settingMap) {
        this.settingMap = settingMap;
    }

    public Integer getDesign() {
        return settingMap.getInt("Design");
    }

    public Integer getFunctions() {
        return settingMap.getInt("Functions");
    }

    public Integer getComfort() {
        return settingMap.getInt("Comfort");
    }

    public void setDesign(int dDesign) {
        settingMap.set("Design", dDesign);
    }

    public void setFunctions(int dFunctions) {
        settingMap.set("Functions", dFunctions);
    }

    public void setComfort(int dComfort) {
        settingMap.set("Comfort", dComfort);
    }

    public boolean isAllFilled() {
        return (getDesign() != null) && (getFunctions() != null) && (getComfort() != null);
    }

    /**
     * Unboxes all three marks, so call it only after isAllFilled returns true; a null mark throws
     * NullPointerException. Example: marks 4, 5 and 3 give 12.
     */
    public int getSumMarks() {
        return getDesign() + getComfort() + getFunctions();
    }

    public void save() {
        try {
            settingMap.save();
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }
    }

}
