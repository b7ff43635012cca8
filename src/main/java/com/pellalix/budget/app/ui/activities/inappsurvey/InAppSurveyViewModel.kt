/*
 * Holds the survey state for the screen: three marks seeded from the repository, a comment text,
 * and derived button and progress state. Each non-null mark change is passed to a repository save
 * task. The send event packs all values into an InAppSurvey and runs the send task. The
 * repository's result and error events are turned into UI events that are sent through
 * onceFocused.
 */
package com.pellalix.budget.app.ui.activities.inappsurvey

import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.behavior.filterNotNull
import net.dalronix.core.component.entity.entities.setTo
import net.dalronix.core.component.entity.functions.allOf
import net.dalronix.core.component.entity.functions.isNotNull
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class InAppSurveyViewModel(context: ViewModelContext) : ViewModel(context) {

    private val repository = InAppSurveyRepository(this)

    val designMark = value(repository.designMark)
    val featuresMark = value(repository.featuresMark)
    val comfortMark = value(repository.comfortMark)
    val commentsText = value("")

    /**
     * Send is enabled only when all three marks are non-null; the comment may stay empty.
     */
    val isSendButtonEnabled = allOf(designMark, featuresMark, comfortMark) { it.isNotNull() }

    val onClickSendFeedback = genericEvent {
        val task = repository.sendSurveyTask
        val result = InAppSurvey().apply {
            // A null mark is sent as 0 and a null comment as an empty string.
            design = designMark.getOr(0)
            functions = featuresMark.getOr(0)
            comfort = comfortMark.getOr(0)
            comments = commentsText.getOr("")
        }
        task.execute(result)
    }

    val isInProgress = repository.isInProgress

    val showThanksDialogEvent = typedEvent<ThanksDialogType>()

    val showError = typedEvent<Exception>()

    init {
        // filterNotNull drops nulls, so clearing a mark triggers no save; each non-null value goes
        // to its own save task.
        designMark.filterNotNull().setTo(repository.saveDesignTask)
        featuresMark.filterNotNull().setTo(repository.saveFeaturesTask)
        comfortMark.filterNotNull().setTo(repository.saveComfortTask)
        // A result with proposeGooglePlayRating true maps to RateGooglePlay, any other to Thanks.
        repository.sendInAppSurveyResultEvent
            .map { if (it.proposeGooglePlayRating) ThanksDialogType.RateGooglePlay else ThanksDialogType.Thanks }
            .subscribe {
                onceFocused("success") {
                    showThanksDialogEvent.sendEvent(it)
                }
            }
        repository.sendInAppSurveyErrorEvent
            .subscribe {
                onceFocused("error") {
                    showError.sendEvent(it)
                }
            }
    }

}
