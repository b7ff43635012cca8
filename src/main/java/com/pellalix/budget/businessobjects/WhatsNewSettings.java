/*
 * Decides whether a what's-new screen must be forced for a version by comparing it with the last
 * recorded version in a SettingMap. Both first-check recording and setShownOnVersion save
 * immediately.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.app.utils.TextUtils;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

import org.joda.time.DateTime;

public class WhatsNewSettings {

    private final SettingMap settingMap;
    private final boolean doNotSkip;

    public WhatsNewSettings(SettingMap settingMap, boolean doNotSkip) {
        this.settingMap = settingMap;
        this.doNotSkip = doNotSkip;
    }

    /**
     * Example without doNotSkip: on an empty map the first call records the version and returns
     * false. Later calls with that version return false, and a different version returns true
     * until setShownOnVersion records it.
     */
    public boolean needForceShow(String version) throws Exception {
        if (isFirstCheck(version)) {
            return false;
        }
        if (isShownForVersion(version)) {
            return false;
        }

        return true;
    }

    private boolean isFirstCheck(String version) throws Exception {
        if (TextUtils.isEmpty(getLatestShownVersion())) {

            // With doNotSkip nothing is recorded here, and the check falls through to the version
            // comparison.
            if (doNotSkip) {
                return false;
            }

            settingMap.set("latest_shown_version", version);
            settingMap.set("skip_on_first", version);
            settingMap.save();
            return true;
        }
        return false;
    }

    private String getLatestShownVersion() {
        return settingMap.getString("latest_shown_version", "");
    }

    private boolean isShownForVersion(String version) {
        String dVersion = getLatestShownVersion();
        return dVersion.equals(version);
    }

    public void setShownOnVersion(String version) throws Exception {
        if (isShownForVersion(version)) {
            return;
        }
        settingMap.set("latest_shown_version", version);
        settingMap.set("show_time", DateTime.now());
        settingMap.save();
    }

}
