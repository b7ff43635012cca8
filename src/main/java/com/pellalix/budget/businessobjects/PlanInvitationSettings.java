/*
 * Limits a plan invitation to two dismissals spaced by at least three days, and shows a reject
 * message once. Each mutator saves the map immediately.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

public class PlanInvitationSettings {

    private final static long MIN_INTERVAL_TO_SHOW = TimeUnits.days(3);
    private static final int MAX_TIMES_TO_SHOW = 2;

    private final SettingMap map;

    public PlanInvitationSettings(SettingMap map) {
        this.map = map;
    }

    public boolean canShow() {

        // A missing timestamp reads as 0, so the first check passes the interval test. Example: if
        // dismissed at time T, this stays false until the clock passes T plus the interval. After
        // two dismissals the count blocks it until reset.
        long lastShowTime = map.getLong("last_shown_time", 0);
        if (lastShowTime + MIN_INTERVAL_TO_SHOW >= System.currentTimeMillis()) {
            return false;
        }
        int timesShown = map.getInt("count_times_shown", 0);
        if (timesShown >= MAX_TIMES_TO_SHOW) {
            return false;
        }
        return true;
    }

    public void setDismissed() throws DatabaseException {
        int timesShown = map.getInt("count_times_shown", 0);
        map.set("count_times_shown", timesShown + 1);
        map.set("last_shown_time", System.currentTimeMillis());
        map.save();
    }

    public void reset() throws DatabaseException {
        map.set("count_times_shown", 0);
        map.save();
    }

    /**
     * Returns true only on the first call, setting and saving the flag at that point.
     */
    public boolean checkNeedShowMessage() throws DatabaseException {
        boolean rejectMessageShown = map.getBoolean("reject_message_shown", false);
        if (!rejectMessageShown) {
            map.set("reject_message_shown", true);
            map.save();
        }
        return !rejectMessageShown;
    }
}
