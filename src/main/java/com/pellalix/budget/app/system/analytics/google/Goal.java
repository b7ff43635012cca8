/*
 * Holds the persisted state of one named analytics goal: an achieved flag with its timestamp, an
 * optional start time and a counter. All of these live in a SettingMap read from user settings.
 * load() must be called first, or the map is null. Callers change the goal through the set and
 * count methods, then call save(), which writes only when something changed. Marking a goal
 * achieved sends its hit through GoalLogger at once, before save() stores the flag.
 */
package com.pellalix.budget.app.system.analytics.google;

import com.pellalix.budget.databaseservices.service.data.UserSettingsService;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

import org.joda.time.DateTime;

final class Goal {

    static final String GOAL_REGISTRATION             = "Registration";
    static final String GOAL_LOGIN                    = "Log in";
    static final String GOAL_STARTER_WIZARD_COMPLETED = "Starter wizard completed";

    static final String GOAL_ADDED_FIRST_TRANSACTION    = "Added first transaction";
    static final String GOAL_ADDED_TEN_TRANSACTIONS     = "Added ten transactions";
    static final String GOAL_ADDED_HUNDRED_TRANSACTIONS = "Added hundred transactions";

    static final String GOAL_USES_APP_FOR_ONE_WEEK      = "Uses app for one week";
    static final String GOAL_USES_APP_FOR_ONE_MONTH     = "Uses app for one month";

    static final String GOAL_PURCHASE_MADE              = "Made purchase";


    /**
     * Every goal is loaded under this settings type, together with its own name.
     */
    private static final String USER_SETTINGS_TYPE = "GoogleAnalytics_Goals";

    private final GoalLogger goalLogger;
    private final String goalName;

    private SettingMap settingMap;
    /**
     * Set by each method that writes to the map and cleared by save(), so an unchanged goal causes
     * no write.
     */
    private boolean hasChanges = false;

    Goal(GoalLogger goalLogger, String goalName) {
        this.goalLogger = goalLogger;
        this.goalName = goalName;
    }

    public void load(UserSettingsService userSettingsService) throws Exception {
        this.settingMap = userSettingsService.getAsMap(USER_SETTINGS_TYPE, goalName);
    }

    public void save() throws Exception {
        if (hasChanges) {
            settingMap.save();
            hasChanges = false;
        }
    }

    boolean isAchieved() throws Exception {
        return settingMap.getBoolean("IsAchieved", false);
    }
    boolean needAchieve() throws Exception {
        return !isAchieved();
    }

    DateTime getAchievementTime() throws Exception {
        return settingMap.getDateTime("Timestamp");
    }

    void setAchievedIfNot() throws Exception {
        if (!isAchieved()) {
            setAchieved();
        }
    }

    /**
     * This method does not check the current flag, so calling it twice sends two hits and
     * overwrites Timestamp. Use setAchievedIfNot when a repeat is possible.
     */
    void setAchieved() throws Exception {
        settingMap.set("IsAchieved", true);
        settingMap.set("Timestamp", DateTime.now());
        hasChanges = true;

        goalLogger.hitGoalAchieved(goalName);
    }
    void setAchievedIfCount(int limit) throws Exception {
        if (getCount() >= limit) {
            setAchieved();
        }
    }

    DateTime getStartTime() {
        return settingMap.getDateTime("StartTime");
    }
    void startTimeIfNeeded() throws Exception {
        if (getStartTime() == null) {
            settingMap.set("StartTime", DateTime.now());
            hasChanges = true;

            GoalLog.message("Start time [" + goalName + "] is set ");
        }
    }
    /**
     * Does nothing until startTimeIfNeeded has stored a start time. For example, with a seven-day
     * limit and a start eight days ago, the elapsed time is past the limit and the goal is
     * achieved.
     */
    void setAchievedIfTime(long timeMillis) throws Exception {
        DateTime startTime = getStartTime();
        if (startTime != null) {
            if (System.currentTimeMillis() - startTime.getMillis() >= timeMillis) {
                setAchieved();
            }
        }
    }

    int getCount() throws Exception {
        return settingMap.getInt("Counter", 0);
    }
    void addCount() throws Exception {
        int count = getCount();
        count++;

        settingMap.set("Counter", count);
        hasChanges = true;

        GoalLog.message("Counter [" + goalName + "] = " + count);
    }



}
