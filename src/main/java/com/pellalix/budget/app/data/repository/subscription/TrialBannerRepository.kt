/*
 * Decides which trial banner, if any, to show next and records when one is shown.
 * getNextTrialBanner needs an active trial with at least one day left. It then picks the first
 * enabled feature ad whose shown flag is not stored as "true". It also enforces a minimum gap
 * since the last banner, using the feature-ad interval while an ad remains and the trial-info
 * interval otherwise. setShown and setBonusDaysShown update in-memory caches at once and persist
 * flags in the background. A user change clears those caches, so later reads go back to user
 * settings.
 */
package com.pellalix.budget.app.data.repository.subscription

import com.pellalix.budget.app.data.domain.TrialBannerAd
import com.pellalix.budget.app.data.domain.TrialBannerInfo
import com.pellalix.budget.app.data.repository.user.MyUserRepository
import com.pellalix.budget.app.system.component.modules.databaseServiceDescriptor
import com.pellalix.budget.app.system.component.modules.globalSettingsDescriptor
import com.pellalix.budget.app.system.globalsettings.IGlobalSettings
import com.pellalix.budget.common.base.logWarning
import com.pellalix.budget.databaseservices.service.DatabaseService
import com.pellalix.budget.databaseservices.service.data.UserSettingsService
import com.pellalix.budget.utils.coroutines.createCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.subscribe

private const val SETTINGS_TYPE_TRIAL_NOTIFICATION_INFO = "trial_notification_info"

private const val SETTING_NAME_IS_BANNER_SHOWN_CLOUD_SYNC = "is_banner_shown_cloud_sync"
private const val SETTING_NAME_IS_BANNER_SHOWN_PLANNING_AND_CONTROL = "is_banner_shown_planning_and_control"
private const val SETTING_NAME_IS_BANNER_SHOWN_UNLIMITED_COUNTS = "is_banner_shown_unlimited_counts"
private const val SETTING_NAME_IS_BANNER_SHOWN_BUDGET_COLLABORATION = "is_banner_shown_budget_collaboration"
private const val SETTING_NAME_IS_BANNER_SHOWN_BONUS_DAYS = "is_banner_shown_bonus_days"
private const val SETTING_NAME_IS_BONUS_DAYS_SHOWN_ON_SUBS_INFO = "is_bonus_days_shown_on_subs_info"
private const val SETTING_NAME_LAST_NOTIFICATION_TIME = "last_notification_time_millis"

class TrialBannerRepository(context: Context) : Component(context) {

    private val trialInfoRepository = inject<TrialInfoRepository>()

    private val myUserRepository = inject<MyUserRepository>()

    private val databaseService: DatabaseService = inject(databaseServiceDescriptor)
    private val userSettingsService: UserSettingsService = databaseService.userSettingsService

    private val coroutineScope: CoroutineScope = createCoroutineScope()

    private val globalSettings: IGlobalSettings = inject(globalSettingsDescriptor)

    /**
     * In-memory caches for the last banner time and the bonus-days flag; null means not yet known,
     * so the next read falls back to user settings.
     */
    private var lastNotificationTime: Long? = null
    private var isBonusDaysShown: Boolean? = null

    init {
        // Clearing both caches on a user change makes later reads load the new user's stored
        // values instead of reusing the previous user's.
        myUserRepository.observeUserChanged(this).subscribe {
            lastNotificationTime = null
            isBonusDaysShown = null
        }
    }

    private suspend fun getNextAd(): TrialBannerAd? = withContext(Dispatchers.IO) {
        // Candidates are checked in TrialBannerAd.values() order. An ad stays eligible until its
        // flag is saved as exactly "true", so a missing setting counts as not shown.
        showableAds().firstOrNull {
            val value = userSettingsService.getValue(SETTINGS_TYPE_TRIAL_NOTIFICATION_INFO, it.getSettingsName())
            value != "true"
        }
    }

    private fun showableAds() =
        TrialBannerAd.values().filter {
            // BonusDays has its own global switch, and every other ad is gated by the shared
            // feature-ad switch.
            when (it) {
                TrialBannerAd.BonusDays -> globalSettings.isShowTrialBonusDaysBanner()
                else -> globalSettings.isShowTrialFeatureAds()
            }
        }.toTypedArray()

    suspend fun getNextTrialBanner(): TrialBannerInfo? {

        if (!trialInfoRepository.isActiveTrial()) {
            return null
        }

        val trialInfo = trialInfoRepository.getAvailableTrialDaysForBonus(false)
        // Also gives no banner when no promo days are reported or fewer than one day remains.
        if (trialInfo == null || trialInfo.trialDaysRemaining() < 1) {
            return null
        }

        return withContext(Dispatchers.IO) {
            val nextAd = getNextAd()

            // Feature ads and the plain trial info banner can have different minimum gaps between
            // showings.
            val interval = when {
                nextAd != null -> globalSettings.intervalForFeatureAdBanners()
                else -> globalSettings.intervalForTrialInfoBanners()
            }

            if (shouldShowTrialInfo(interval)) {
                when {
                    nextAd != null -> TrialBannerInfo(trialInfo, nextAd)
                    // With no ad left, the plain trial info banner appears only if its own global
                    // switch is on.
                    globalSettings.isShowTrialInfoBanner() -> TrialBannerInfo(trialInfo, null)
                    else -> null
                }
            } else {
                null
            }
        }
    }

    fun setShown(info: TrialBannerInfo) {
        // Showing the BonusDays banner also sets the separate bonus-days flag read by
        // checkIsBonusDaysShown.
        if (info.ad == TrialBannerAd.BonusDays) {
            setBonusDaysShown()
        }
        val currentTime = System.currentTimeMillis()
        // The cache is set before the background save, so an immediate next check already sees the
        // new time even if the save fails.
        lastNotificationTime = currentTime
        coroutineScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // A banner without an ad stores only the time and leaves every ad flag
                    // untouched.
                    info.ad?.let {
                        databaseService.userSettingsService.save(
                            SETTINGS_TYPE_TRIAL_NOTIFICATION_INFO,
                            it.getSettingsName(),
                            "true"
                        )
                    }
                    databaseService.userSettingsService.save(
                        SETTINGS_TYPE_TRIAL_NOTIFICATION_INFO,
                        SETTING_NAME_LAST_NOTIFICATION_TIME,
                        currentTime.toString()
                    )
                }
            } catch (ex: Exception) {
                // Save failures are only logged. The cached time still applies until the user
                // changes.
                logWarning(ex)
            }
        }
    }

    private suspend fun shouldShowTrialInfo(interval: Long): Boolean {
        val lastShown = getLastTrialInfoShownTime()
        // With no recorded time, the banner may show at once. Otherwise, with a 1000 ms interval,
        // a banner last shown 600 ms ago is held back and one shown 1000 ms ago is allowed.
        return if (lastShown == null) {
            true
        } else {
            val currentTime = System.currentTimeMillis()
            currentTime - lastShown >= interval
        }
    }

    private suspend fun getLastTrialInfoShownTime(): Long? =
        lastNotificationTime ?: withContext(Dispatchers.IO) {
            databaseService.userSettingsService.getValue(
                SETTINGS_TYPE_TRIAL_NOTIFICATION_INFO,
                SETTING_NAME_LAST_NOTIFICATION_TIME
            )?.toLongOrNull()
        }

    /**
     * Reads a flag that is separate from the BonusDays banner's own flag.
     */
    suspend fun checkIsBonusDaysShown(): Boolean {
        return isBonusDaysShown ?: withContext(Dispatchers.IO) {
            try {
                val isShown = databaseService.userSettingsService.getValue(
                    SETTINGS_TYPE_TRIAL_NOTIFICATION_INFO,
                    SETTING_NAME_IS_BONUS_DAYS_SHOWN_ON_SUBS_INFO
                ) == "true"
                // Only a successful read is cached. A failed read answers true without caching, so
                // the next call tries storage again.
                isBonusDaysShown = isShown
                isShown
            } catch (ex: Exception) {
                true // treat as shown when the setting can't be read
            }
        }
    }

    fun setBonusDaysShown() {
        isBonusDaysShown = true
        coroutineScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    databaseService.userSettingsService.save(
                        SETTINGS_TYPE_TRIAL_NOTIFICATION_INFO,
                        SETTING_NAME_IS_BONUS_DAYS_SHOWN_ON_SUBS_INFO,
                        "true"
                    )
                }
            } catch (ex: Exception) {
                logWarning(ex)
            }
        }
    }

    /**
     * Maps each ad to its own setting name; because the when is exhaustive, any new TrialBannerAd
     * value needs a name here.
     */
    private fun TrialBannerAd.getSettingsName(): String {
        return when (this) {
            TrialBannerAd.BudgetCollaboration -> SETTING_NAME_IS_BANNER_SHOWN_BUDGET_COLLABORATION
            TrialBannerAd.PlanningAndControl -> SETTING_NAME_IS_BANNER_SHOWN_PLANNING_AND_CONTROL
            TrialBannerAd.UnlimitedCounts -> SETTING_NAME_IS_BANNER_SHOWN_UNLIMITED_COUNTS
            TrialBannerAd.CloudSync -> SETTING_NAME_IS_BANNER_SHOWN_CLOUD_SYNC
            TrialBannerAd.BonusDays -> SETTING_NAME_IS_BANNER_SHOWN_BONUS_DAYS
        }
    }

}
