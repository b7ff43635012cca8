/*
 * Allows a share-accounts invitation at most twice, at least seven days apart. setDismissed counts
 * a showing, stamps the current time and saves at once.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

public class ShareAccountsInvitationSettings {

    private final static long MIN_INTERVAL_TO_SHOW = TimeUnits.days(7);
    private static final int MAX_TIMES_TO_SHOW = 2;

    private final SettingMap map;

    public ShareAccountsInvitationSettings(SettingMap map) {
        this.map = map;
    }

    public boolean canShow() {

        long lastShowTime = map.getLong("last_shown_time", 0);
        // Missing values read as 0, so an empty map passes both tests. The comparison is
        // inclusive, so a check exactly at the interval's end still returns false.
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
}
