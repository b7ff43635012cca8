package com.pellalix.budget.app.data.repository.subscription

/**
 * Settings type that groups the keys below. Each key holds one banner flag or the last
 * notification time.
 */
private const val SETTINGS_TYPE_TRIAL_NOTIFICATION_INFO = "trial_notification_info"

private const val SETTING_NAME_IS_BANNER_SHOWN_CLOUD_SYNC = "is_banner_shown_cloud_sync"
private const val SETTING_NAME_IS_BANNER_SHOWN_PLANNING_AND_CONTROL = "is_banner_shown_planning_and_control"
private const val SETTING_NAME_IS_BANNER_SHOWN_UNLIMITED_COUNTS = "is_banner_shown_unlimited_counts"
private const val SETTING_NAME_IS_BANNER_SHOWN_BUDGET_COLLABORATION = "is_banner_shown_budget_collaboration"
private const val SETTING_NAME_IS_BANNER_SHOWN_BONUS_DAYS = "is_banner_shown_bonus_days"
private const val SETTING_NAME_IS_BONUS_DAYS_SHOWN_ON_SUBS_INFO = "is_bonus_days_shown_on_subs_info"
private const val SETTING_NAME_LAST_NOTIFICATION_TIME = "last_notification_time_millis"
