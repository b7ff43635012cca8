/*
 * Shows a date and time as one line of text and lets the user change them through pickers from
 * DateTimeChoosers. A setDateTime overload must be called first: it draws the text and stores a
 * WorkInfo, and no click does anything until one exists. Tapping the date part opens the
 * date-and-time picker, tapping the time part opens the time picker, and tapping elsewhere opens
 * the date picker after a 500 ms delay. Every result goes through dateTimeChosen, which updates
 * the stored value and the text and then notifies the caller's listener.
 */
package com.pellalix.budget.app.ui.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.pellalix.budget.app.ui.utils.datetime.DateTimeChooserListener
import com.pellalix.budget.app.ui.utils.datetime.DateTimeChoosers
import com.pellalix.budget.app.ui.utils.datetime.TimeChooserListener
import com.pellalix.budget.app.utils.format.AppDateTimeFormat
import com.pellalix.budget.app.utils.time.DateUtil
import com.pellalix.budget.utils.rx.onMainThread
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.LocalTime

class DateTimeSelectorView : AppCompatTextView {

    /**
     * Notified each time a picker is about to open, even if the picker then cannot open because
     * workInfo or the activity is missing.
     */
    private var startListener: OnDateTimeChooseStartedListener? = null

    private var workInfo: WorkInfo? = null

    /**
     * Assigned in every constructor rather than at the declaration. While it is true, clicks on
     * the view outside the spans are ignored.
     */
    @Suppress("JoinDeclarationAndAssignment")
    private var blockOnClick: Boolean

    /**
     * Pending delayed pickDate from a click on the view. A span click disposes it so that two
     * pickers are not opened.
     */
    private var onClickDisposable: Disposable? = null

    private var blockClickDisposable: Disposable? = null

    constructor(context: Context) : super(context) {
        blockOnClick = false
        setOnClickListener { doOnClick() }
        setSingleLine(false)
        setMaxLines(1)
        // LinkMovementMethod is what passes touches on to the ClickableSpans built in
        // textDateTime; without it the date and time parts would not respond on their own.
        setMovementMethod(LinkMovementMethod.getInstance())

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        blockOnClick = false
        setOnClickListener { doOnClick() }
        setSingleLine(false)
        setMaxLines(1)
        setMovementMethod(LinkMovementMethod.getInstance())

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        blockOnClick = false
        setOnClickListener { doOnClick() }
        setSingleLine(false)
        setMaxLines(1)
        setMovementMethod(LinkMovementMethod.getInstance())

    }

    /**
     * With a null value the text is empty and has no spans, so doOnClick opens the date picker at
     * once. Otherwise the text is "date time", and each part has a span over only its own
     * characters, so the joining space belongs to neither.
     */
    private fun textDateTime(dateTime: DateTime?, format: AppDateTimeFormat) {
        if (dateTime == null) {
            text = ""
        } else {
            val dateString = format.formatDateOnly(dateTime)
            val timeString = format.formatTimeOnly(dateTime)

            val spannableStringBuilder = SpannableStringBuilder()
            var t = spannableStringBuilder.length
            spannableStringBuilder.append(dateString)
            spannableStringBuilder.setSpan(TimeClickableSpan { this.dateTextClicked() }, t, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableStringBuilder.append(" ")

            t = spannableStringBuilder.length
            spannableStringBuilder.append(timeString)
            spannableStringBuilder.setSpan(TimeClickableSpan { this.timeTextClicked() }, t, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            text = spannableStringBuilder
        }
    }

    fun setOnDateTimeChooseStartedListener(startListener: OnDateTimeChooseStartedListener) {
        this.startListener = startListener
    }

    fun setDateTime(
        activity: FragmentActivity,
        dateTime: DateTime?,
        format: AppDateTimeFormat,
        listener: DateTimeChooserListener
    ) {
        // Wraps the DateTimeChooserListener so that all overloads store the same listener type in
        // WorkInfo.
        setDateTime(activity, dateTime, format, object : OnDateTimeChosenListener {
            override fun onChosen(dateTime: DateTime) {
                listener.onDateTimeSet(dateTime)
            }
        })
    }

    fun setDateTime(
        fragment: Fragment,
        dateTime: DateTime?,
        format: AppDateTimeFormat,
        listener: DateTimeChooserListener
    ) {
        setDateTime(fragment, dateTime, format, object : OnDateTimeChosenListener {
            override fun onChosen(dateTime: DateTime) {
                listener.onDateTimeSet(dateTime)
            }
        })
    }

    fun setDateTime(
        activity: FragmentActivity,
        dateTime: DateTime?,
        format: AppDateTimeFormat,
        listener: OnDateTimeChosenListener
    ) {
        textDateTime(dateTime, format)

        workInfo = WorkInfo(
            dateTime,
            listener,
            format,
            fragmentActivity = { activity }
        )
    }

    fun setDateTime(
        fragment: Fragment,
        dateTime: DateTime?,
        format: AppDateTimeFormat,
        listener: OnDateTimeChosenListener
    ) {
        textDateTime(dateTime, format)

        workInfo = WorkInfo(
            dateTime,
            listener,
            format,
            fragmentActivity = { fragment.activity }
        )
    }

    /**
     * The view's click and a span click can arrive in either order, and each case is covered. If
     * the view click comes first, its timer is later cancelled by the span handler. If the span
     * click comes first, blockOnClick makes this return. For example, a span click at 0 ms blocks
     * a view click at 100 ms, and the flag clears at 500 ms.
     */
    internal fun doOnClick() {
        val worker = workInfo ?: return
        // With no value set there are no spans to conflict with, so no delay is needed.
        if (worker.dateTime == null) {
            pickDate()
            return
        } else {
            if (blockOnClick) {
                return
            }
            // Delayed so that a click on the date or time span can cancel it
            onClickDisposable?.dispose()
            onClickDisposable = Completable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(onMainThread())
                .subscribe {
                    onClickDisposable = null
                    pickDate()
                }
        }
    }

    private fun dateTextClicked() {
        // Blocks the view click that may follow this one, and disposing the timer cancels a view
        // click that came before it.
        blockClick()

        onClickDisposable?.dispose()
        onClickDisposable = null

        pickDate()
    }

    private fun timeTextClicked() {
        blockClick()

        onClickDisposable?.dispose()
        onClickDisposable = null

        pickTime()
    }

    /**
     * Each call restarts the 500 ms timer, so the flag resets 500 ms after the latest call.
     */
    private fun blockClick() {
        blockOnClick = true

        blockClickDisposable?.dispose()
        blockClickDisposable = Completable.timer(500L, TimeUnit.MILLISECONDS)
            .observeOn(onMainThread())
            .subscribe {
                blockOnClick = false
            }
    }

    private fun pickDate() {
        startListener?.onChooseStarted()

        val worker = workInfo ?: return
        val activity = worker.fragmentActivity() ?: return
        DateTimeChoosers.chooseDateTime(activity, worker.dateTime, object : DateTimeChooserListener {
            override fun onDateTimeSet(time: DateTime) {
                dateTimeChosen(time)
            }
        })
    }

    private fun pickTime() {
        startListener?.onChooseStarted()

        val worker = workInfo ?: return
        val activity = worker.fragmentActivity() ?: return

        // The date already shown is kept, and only the time-of-day part is replaced by the
        // picker's result.
        val date = worker.dateTime!!.toLocalDate()

        DateTimeChoosers.chooseTime(activity, worker.dateTime?.toLocalTime(), object : TimeChooserListener {
            override fun onTimeSet(time: LocalTime) {
                dateTimeChosen(DateUtil.dateTimeFromValues(date, time))
            }
        })
    }

    /**
     * The result is stored in workInfo, so the next picker starts from it. The text is redrawn
     * before the listener is called, so the listener sees the view already showing the new value.
     */
    internal fun dateTimeChosen(result: DateTime) {
        workInfo?.let {
            it.dateTime = result
            textDateTime(it.dateTime, it.format)
            it.listener.onChosen(result)
        }
    }

    private class WorkInfo(
        // data
        var dateTime: DateTime? = null,

        // settings
        val listener: OnDateTimeChosenListener,
        val format: AppDateTimeFormat,

        // callbacks
        val fragmentActivity: () -> FragmentActivity?
    )

    private class TimeClickableSpan(private val onClickCallback: () -> Unit) : ClickableSpan() {

        /**
         * Left empty so the spans keep the text's normal paint, without the link colour and
         * underline that ClickableSpan adds by default.
         */
        override fun updateDrawState(ds: TextPaint) {

        }

        override fun onClick(widget: View) {
            onClickCallback()
        }

    }

    interface OnDateTimeChooseStartedListener {
        fun onChooseStarted()
    }

    interface OnDateTimeChosenListener {
        fun onChosen(dateTime: DateTime)
    }
}
