/*
 * Builds the survey screen from its layout and ties each widget to the view model: a progress
 * dialog, three rating widgets, the comment field, and the submit button's enabled state and
 * clicks. Every binding is registered with unary plus inside onBindView. The rating widgets use
 * the private RatingBinding, which carries values both ways between a widget and its entity.
 */
package com.pellalix.budget.app.ui.activities.inappsurvey

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.progressDialogBinding
import com.pellalix.budget.app.ui.widget.AppRatingView
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setEnabledDisabledFrom
import net.dalronix.core.android.viewmodel.bindings.asInputFor
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.UpdateEntity
import net.dalronix.core.mvvm.viewmodel.ViewModel

class InAppSurveyView : AndroidView<InAppSurveyViewModel>() {

    override var layoutResId: Int? = R.layout.activity_in_app_survey

    override fun onBindView(view: View, viewModel: InAppSurveyViewModel) {
        +view.progressDialogBinding(viewModel.isInProgress)

        +RatingBinding(view.findViewById(R.id.designMark), viewModel.designMark)
        +RatingBinding(view.findViewById(R.id.featuresMark), viewModel.featuresMark)
        +RatingBinding(view.findViewById(R.id.comfortMark), viewModel.comfortMark)

        +view.findViewById<EditText>(R.id.comments).asInputFor(viewModel.commentsText)

        +view.findViewById<TextView>(R.id.submitBtn).setEnabledDisabledFrom(viewModel.isSendButtonEnabled)
        +view.findViewById<TextView>(R.id.submitBtn).sendClicksTo(viewModel.onClickSendFeedback)
    }

    /**
     * Two-way binding between a rating widget and a rating entity.
     */
    private class RatingBinding(
        private val target: AppRatingView,
        private val source: UpdateEntity<Int?>
    ) : Binding(), AppRatingView.RatingListener {

        /**
         * Pushes each entity value into the widget, registers itself for user changes, and clears
         * the listener on unbind so the widget stops calling this binding afterwards.
         */
        override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
            source.subscribe {
                // The comparison skips writing back a value the widget already shows, such as the
                // rating the user just picked and onRatingChanged just stored.
                if (target.getRating() != it) {
                    target.setRating(it)
                }
            }
            target.setRatingListener(this)
            onUnbind {
                target.setRatingListener(null)
            }
        }

        override fun onRatingChanged(view: AppRatingView) {
            // User input flows into the entity; the subscription above then sees an equal value
            // and leaves the widget alone.
            source.update(view.getRating())
        }

    }

}
