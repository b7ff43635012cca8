/*
 * Decides whether to ask for a store rating. It is blocked once clicked, or once the proposal
 * count reaches the global limit. Proposals update the count and time in the map, which save
 * persists.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.app.system.globalsettings.IGlobalSettings;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

import org.joda.time.DateTime;

public class RateGooglePlayProposalSettings {

    private final SettingMap map;
    private IGlobalSettings globalSettings;

    public RateGooglePlayProposalSettings(SettingMap map, IGlobalSettings globalSettings) {
        this.map = map;
        this.globalSettings = globalSettings;
    }

    public boolean canShow() {
        if (isAlreadyClicked()) {
            return false;
        }
        // Example: with a limit of 3, three proposed calls make this false.
        return getProposeCount() < globalSettings.rateGooglePlayInvitationMaxDefers();
    }

    private boolean isAlreadyClicked() {
        return map.getBoolean("AlreadyClicked", false);
    }

    public void setClicked() {
        map.set("AlreadyClicked", true);
    }

    private int getProposeCount() {
        return map.getCounter("ProposedCount");
    }

    /**
     * With no stored time, stores and saves the current time so later calls return that first
     * value. A failed save is logged as a warning and the time is still returned.
     */
    public DateTime getProposedTime() {
        DateTime result = map.getDateTime("ProposeTime");
        if (result == null) {
            result = DateTime.now();
            map.set("ProposeTime", DateTime.now());
            try {
                map.save();
            } catch (DatabaseException e) {
                Log.getInstance().warning(e);
            }
        }
        return result;
    }

    public void proposed() {
        map.set("ProposeTime", DateTime.now());
        map.incrementCounter("ProposedCount");
    }

    public void save() throws DatabaseException {
        map.save();
    }
}
