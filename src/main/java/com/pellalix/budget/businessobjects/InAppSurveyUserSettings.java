/*
 * Tracks the in-app survey invitation in a SettingMap: a pending NeedShow flag, submission with
 * its time, and deferrals with a count and time. Submission, or more deferrals than the global
 * limit, makes both needCheck and isNeedShow return false. Mutators only change the map; save
 * persists them.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.app.system.globalsettings.IGlobalSettings;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

import org.joda.time.DateTime;

public class InAppSurveyUserSettings {

    public static final String NAME = "Android in-app survey";

    private final SettingMap map;
    private final IGlobalSettings globalSettings;


    public InAppSurveyUserSettings(SettingMap map, IGlobalSettings globalSettings) {
        this.map = map;
        this.globalSettings = globalSettings;
    }

    /**
     * True only when no invitation is pending, the survey is not submitted and deferrals are
     * within the limit.
     */
    public boolean needCheck() {
        if (isNeedShow()) {
            return false;
        }
        if (isSubmitted()) {
            return false;
        }
        if (isDefersTooMuch()) {
            return false;
        }
        return true;
    }

    /**
     * The comparison is strict: with a limit of 3, the fourth defer makes this true.
     */
    public boolean isDefersTooMuch() {
        return (getDeferCount() > globalSettings.inAppSurveyInvitationMaxDefers());
    }

    public boolean isSubmitted() {
        return map.getBoolean("IsSubmitted", false);
    }

    public void resetNeedShow() throws DatabaseException {
        map.set("NeedShow", false);
    }

    public void setNeedShow() throws DatabaseException {
        map.set("NeedShow", true);
    }

    public boolean isNeedShow() {
        if (isSubmitted()) {
            return false;
        }
        if (isDefersTooMuch()) {
            return false;
        }
        return map.getBoolean("NeedShow", false);
    }

    public void setSubmitted() throws DatabaseException {
        map.set("NeedShow", false);
        map.set("IsSubmitted", true);
        map.set("SubmitTime", DateTime.now());
    }

    /**
     * Clears the pending flag and counts the defer. deferNoCounter only updates the time and
     * leaves NeedShow and the count untouched.
     */
    public void defer() throws DatabaseException {
        map.set("NeedShow", false);
        map.set("DeferTime", DateTime.now());
        map.incrementCounter("DeferCount");
    }

    public void deferNoCounter() throws DatabaseException {
        map.set("DeferTime", DateTime.now());
    }

    public int getDeferCount() {
        return map.getCounter("DeferCount");
    }

    public DateTime getDeferTime() {
        return map.getDateTime("DeferTime");
    }

    public void save() throws DatabaseException {
        map.save();
    }
}
