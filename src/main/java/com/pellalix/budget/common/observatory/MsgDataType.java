/*
 * Message data types, serialized as a prefixed name and carried as a broadcast Intent category.
 */
package com.pellalix.budget.common.observatory;

import com.pellalix.budget.app.system.dev.DevUtil;

public enum MsgDataType {

    MyUserData,
    MyUserSubscriptionStatus,
    ActiveBudget,
    UserSettings,
    UserCurrency,
    UserData,
    Account,
    Account_Permission,
    Budget,
    Budget_MostUsedItems,
    Budget_Permission,
    BudgetItem,
    BudgetPlan,
    BudgetPlan_Amount,
    BudgetPlan_Amount_Currency,
    BudgetPlan_ItemAmount,
    BudgetPlan_ItemAmount_Currency,
    BudgetTransaction,
    TimeMetricSettings;

    private static final String PREFIX = DevUtil.makePrefix("MsgDataType");

    public String serialize() {
        return PREFIX + name();
    }

    /**
     * Returns null without logging for strings lacking the prefix, which lets readers skip
     * unrelated categories; an unknown name after the prefix makes valueOf throw
     * IllegalArgumentException.
     */
    public static MsgDataType deserialize(String raw) {
        if (raw.startsWith(PREFIX)) {
            String command = raw.substring(PREFIX.length());
            return valueOf(command);
        }

        return null;
    }

}
