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

class TrialBannerRepository(context: Context) : Component(context) {

    private val trialInfoRepository = inject<TrialInfoRepository>()

    private val myUserRepository = inject<MyUserRepository>()

    private val databaseService: DatabaseService = inject(databaseServiceDescriptor)
    private val userSettingsService: UserSettingsService = databaseService.userSettingsService

    private val coroutineScope: CoroutineScope = createCoroutineScope()

    private val globalSettings: IGlobalSettings = inject(globalSettingsDescriptor)

    /**
     * A null value means nothing is cached yet, and the next read goes to the database.
     */
    private var lastNotificationTime: Long? = null
    private var isBonusDaysShown: Boolean? = null

    /**
     * Switching user clears both cached values, so the next checks read the new user's stored
     * settings instead of the previous user's.
     */
    init {
        myUserRepository.observeUserChanged(this).subscribe {
            lastNotificationTime = null
            isBonusDaysShown = null
        }
    }

    private suspend fun getNextAd(): TrialBannerAd? = withContext(Dispatchers.IO) {
        // This picks the first enabled ad in enum declaration order whose stored flag is not
        // "true". A missing value counts as not shown.
        showableAds().firstOrNull {
            val value = userSettingsService.getValue("trial_notification_info", it.getSettingsName())
            value != "true"
        }
    }

    private fun showableAds() =
        TrialBannerAd.values().filter {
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
        if (trialInfo == null || trialInfo.trialDaysRemaining() < 1) {
            return null
        }

        return withContext(Dispatchers.IO) {
            val nextAd = getNextAd()

            // Once every enabled ad has been marked shown, the trial-info interval applies
            // instead.
            val interval = when {
                nextAd != null -> globalSettings.intervalForFeatureAdBanners()
                else -> globalSettings.intervalForTrialInfoBanners()
            }

            if (shouldShowTrialInfo(interval)) {
                when {
                    nextAd != null -> TrialBannerInfo(trialInfo, nextAd)
                    globalSettings.isShowTrialInfoBanner() -> TrialBannerInfo(trialInfo, null)
                    else -> null
                }
            } else {
                null
            }
        }
    }

    fun setShown(info: TrialBannerInfo) {
        // Showing the BonusDays banner also sets the separate flag read by checkIsBonusDaysShown.
        if (info.ad == TrialBannerAd.BonusDays) {
            setBonusDaysShown()
        }
        // The in-memory time is set before the asynchronous save. Later checks in this session
        // therefore see it, even while the save is pending or after it fails.
        val currentTime = System.currentTimeMillis()
        lastNotificationTime = currentTime
        coroutineScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    info.ad?.let {
                        databaseService.userSettingsService.save(
                            "trial_notification_info",
                            it.getSettingsName(),
                            "true"
                        )
                    }
                    databaseService.userSettingsService.save(
                        "trial_notification_info",
                        "last_notification_time_millis",
                        currentTime.toString()
                    )
                }
            } catch (ex: Exception) {
                logWarning(ex)
            }
        }
    }

    private suspend fun shouldShowTrialInfo(interval: Long): Boolean {
        val lastShown = getLastTrialInfoShownTime()
        return if (lastShown == null) {
            true
        } else {
            val currentTime = System.currentTimeMillis()
            // Both values are epoch milliseconds. For example, if the last banner was shown at
            // 1_000_000 and the interval is 86_400_000, a banner is allowed from 87_400_000 on.
            currentTime - lastShown >= interval
        }
    }

    /**
     * The cached value wins when present. A value read from the database is not stored in the
     * cache, so each call makes a new read until setShown runs.
     */
    private suspend fun getLastTrialInfoShownTime(): Long? =
        lastNotificationTime ?: withContext(Dispatchers.IO) {
            databaseService.userSettingsService.getValue(
                "trial_notification_info",
                "last_notification_time_millis"
            )?.toLongOrNull()
        }

    suspend fun checkIsBonusDaysShown(): Boolean {
        return isBonusDaysShown ?: withContext(Dispatchers.IO) {
            try {
                val isShown = databaseService.userSettingsService.getValue(
                    "trial_notification_info",
                    "is_bonus_days_shown_on_subs_info"
                ) == "true"
                // Only a successful read is cached. After a failure, the next call tries the
                // database again.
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
                        "trial_notification_info",
                        "is_bonus_days_shown_on_subs_info",
                        "true"
                    )
                }
            } catch (ex: Exception) {
                logWarning(ex)
            }
        }
    }

    /**
     * These strings are stored keys. Renaming one makes its banner count as not shown again.
     */
    private fun TrialBannerAd.getSettingsName(): String {
        return when (this) {
            TrialBannerAd.BudgetCollaboration -> "is_banner_shown_budget_collaboration"
            TrialBannerAd.PlanningAndControl -> "is_banner_shown_planning_and_control"
            TrialBannerAd.UnlimitedCounts -> "is_banner_shown_unlimited_counts"
            TrialBannerAd.CloudSync -> "is_banner_shown_cloud_sync"
            TrialBannerAd.BonusDays -> "is_banner_shown_bonus_days"
        }
    }

}
