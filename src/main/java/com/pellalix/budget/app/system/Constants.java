/*
 * Shared limits for loading transactions and list size, the day window for arranging items by
 * stats, and the most-used budget item selector.
 */
package com.pellalix.budget.app.system;

public class Constants {

    public static final int COUNT_MAX_TRANSACTIONS_PER_ONE_LOAD = 100;

    public static final int COUNT_MAX_TRANSACTIONS_IN_LIST = 2000;

    public static final int DAYS_AUTO_ARRANGE_ITEMS_BY_STATS = 7;

    public static final int COUNT_MAX_MOST_USED_BUDGET_ITEMS = 5;

    public static final int COUNT_MIN_BUDGET_ITEMS_TO_SHOW_MOST_USED_SELECTOR = 8;


}
