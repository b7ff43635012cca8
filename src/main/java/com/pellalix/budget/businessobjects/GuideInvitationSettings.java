/*
 * Wraps a SettingMap to track whether a guide invitation may be offered. It counts and times
 * proposals, records a click or a manual open, and flags a one-time help notice. Setters only
 * change the map; nothing persists until save is called.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.app.system.globalsettings.IGlobalSettings;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

import org.joda.time.DateTime;

public class GuideInvitationSettings {

    private final SettingMap map;
    private IGlobalSettings globalSettings;

    public GuideInvitationSettings(SettingMap map, IGlobalSettings globalSettings) {
        this.map = map;
        this.globalSettings = globalSettings;
    }

    /**
     * Once either flag is set this stays false, since no method here clears them.
     */
    public boolean canShow() {
        if (isAlreadyClicked()) {
            return false;
        }
        if (isOpenedManually()) {
            return false;
        }
        return true;
    }

    private boolean isAlreadyClicked() {
        return map.getBoolean("already_clicked", false);
    }

    private boolean isOpenedManually() {
        return map.getBoolean("opened_manually", false);
    }

    public void setClicked() {
        map.set("invitation_time", DateTime.now());
        map.set("already_clicked", true);
    }

    public int getProposeCount() {
        return map.getCounter("invitation_count");
    }

    public DateTime getProposedTime() {
        return map.getDateTime("invitation_time");
    }

    public void proposed() {
        map.set("invitation_time", DateTime.now());
        map.incrementCounter("invitation_count");
    }

    public void openedManually() {
        map.set("opened_manually", true);
    }

    /**
     * Reads and sets the flag in one call. The first call returns true and later ones false,
     * though the flag persists only after save.
     */
    public boolean checkNeedShowSnack() {
        boolean needShow = !map.getBoolean("help_notification_shown", false);
        map.set("help_notification_shown", true);
        return needShow;
    }

    public void save() throws DatabaseException {
        map.save();
    }

}
