/*
 * Stores trial notice state in a SettingMap: needShow returns false once setClicked has marked the
 * notice shown, and true otherwise. Setters change the map and save persists them.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

import org.joda.time.DateTime;

public class TrialNotificationSettings {

    private final SettingMap map;

    public TrialNotificationSettings(SettingMap map) {
        this.map = map;
    }

    public boolean needShow() {
        if (isShown()) {
            return false;
        }
        boolean dIsNeedShow = map.getBoolean("is_need_show", false);
        return true;
    }

    private boolean isShown() {
        return map.getBoolean("shown_and_ok_clicked", false);
    }

    public void setNeedShow() {
        map.set("is_need_show", true);
    }

    /**
     * Records the click time and the flag that makes needShow return false from then on.
     */
    public void setClicked() {
        map.set("ok_click_time", DateTime.now());
        map.set("shown_and_ok_clicked", true);
    }

    public void save() throws DatabaseException {
        map.save();
    }

}
