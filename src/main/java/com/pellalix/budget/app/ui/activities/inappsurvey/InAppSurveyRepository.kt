/*
 * Keeps the in-app survey's design, features and comfort marks as live getters over the business
 * service's stored marks. Each mark is persisted by its own debounced scheduler on the save
 * worker. Submitting goes through sendSurveyTask, which raises isInProgress, posts the survey from
 * the important load worker, then marks the survey as submitted in user settings. The result or a
 * RemoteException is handed back on the default worker through the two typed events, and
 * isInProgress is cleared after processing.
 */
package com.pellalix.budget.app.ui.activities.inappsurvey

import com.pellalix.budget.app.system.component.modules.serverAPiDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.workers.LOAD_DATA_IMPORTANT_WORKER
import com.pellalix.budget.app.system.component.workers.SAVE_DATA_WORKER
import com.pellalix.budget.app.utils.TextUtils
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.core.json.JSONList
import com.pellalix.budget.serverapi.model.useraccount.SaveUserSurveyRequestModel
import com.pellalix.budget.serverapi.model.useraccount.SurveyItemModel
import com.pellalix.budget.serverapi.service.ServerApi
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.task.SchedulerMode
import net.dalronix.core.component.task.taskScheduler
import net.dalronix.core.threading.WorkerDefinition

class InAppSurveyRepository(context: Context) : Component(context) {

    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    /**
     * Shared by the three getters and the three save tasks, so the getters show whatever the save
     * tasks last set.
     */
    private val inAppSurveyMarks = businessService.inAppSurveyMarks
    private val serverApi: ServerApi = provider.inject(serverAPiDescriptor)

    val designMark: Int?
        get() = inAppSurveyMarks.design
    val featuresMark: Int?
        get() = inAppSurveyMarks.functions
    val comfortMark: Int?
        get() = inAppSurveyMarks.comfort

    /**
     * True only while a sendSurveyTask run is being processed.
     */
    val isInProgress = value(false)

    /**
     * Debounce mode groups rapid mark changes; each run sets one mark, then saves the whole marks
     * object.
     */
    val saveDesignTask = taskScheduler<Int>(SchedulerMode.Debounce) {
        onStart(SAVE_DATA_WORKER).onNext {
            inAppSurveyMarks.setDesign(it)
            inAppSurveyMarks.save()
        }
    }

    val saveFeaturesTask = taskScheduler<Int>(SchedulerMode.Debounce) {
        onStart(SAVE_DATA_WORKER).onNext {
            inAppSurveyMarks.setFunctions(it)
            inAppSurveyMarks.save()
        }
    }

    val saveComfortTask = taskScheduler<Int>(SchedulerMode.Debounce) {
        onStart(SAVE_DATA_WORKER).onNext {
            inAppSurveyMarks.setComfort(it)
            inAppSurveyMarks.save()
        }
    }

    val sendInAppSurveyResultEvent = typedEvent<RateAppSurveySubmitResult>()
    val sendInAppSurveyErrorEvent = typedEvent<RemoteException>()

    val sendSurveyTask = taskScheduler<InAppSurvey> {
        onBeforeProcessing { isInProgress.set(true) }
        // Any error thrown while sending is turned into a RemoteException, and delivery switches
        // to the default worker before either event fires.
        onStart(LOAD_DATA_IMPORTANT_WORKER).map {
            sendInAppSurvey(it)
        }.mapError {
            RemoteException.from(it)
        }.switchWorker(
            WorkerDefinition.DEFAULT
        ).sendResultTo(sendInAppSurveyResultEvent).sendErrorTo(sendInAppSurveyErrorEvent)
        onAfterProcessing { isInProgress.set(false) }
    }

    private fun sendInAppSurvey(inAppSurvey: InAppSurvey): RateAppSurveySubmitResult {
        val request = SaveUserSurveyRequestModel()
        request.type = "Android in-app survey"
        request.survey_items = JSONList()
        // toInt drops any fraction, so a mark of 4.7 is sent as "4".
        request.survey_items.add(createItem("Design", inAppSurvey.design.toInt().toString()))
        request.survey_items.add(createItem("Comfort", inAppSurvey.comfort.toInt().toString()))
        request.survey_items.add(createItem("Functions", inAppSurvey.functions.toInt().toString()))
        if (TextUtils.isNotEmpty(inAppSurvey.comments)) {
            // Comments are sent only when not empty, with leading and trailing spaces and control
            // characters removed.
            request.survey_items.add(createItem("Comments", inAppSurvey.comments.trim { it <= ' ' }))
        }
        val response = serverApi.saveUserSurvey(request)
        val result = RateAppSurveySubmitResult()
        result.proposeGooglePlayRating = response.ask_store_rating
        // Mark as submitted
        val inAppSurveyUserSettings = businessService.inAppSurveyUserSettings
        // Reached only after saveUserSurvey returns, so a failed send leaves the survey unmarked
        // and its error goes to sendInAppSurveyErrorEvent.
        inAppSurveyUserSettings.setSubmitted()
        inAppSurveyUserSettings.save()
        return result
    }

    private fun createItem(name: String, value: String): SurveyItemModel {
        val item = SurveyItemModel()
        item.name = name
        item.value = value
        return item
    }
}
