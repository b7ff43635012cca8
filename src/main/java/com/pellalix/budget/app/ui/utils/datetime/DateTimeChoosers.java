/*
 * Shows custom dialogs for picking a date, a time, or both. Each dialog starts from the given
 * value, or from the current moment when that is null. The listener is called only when OK is
 * pressed; Cancel just dismisses the dialog. The combined chooser opens the date dialog, opens the
 * time dialog from its listener, and merges both results into one DateTime. DateUtil builds the
 * Joda values from what the pickers show.
 */
package com.pellalix.budget.app.ui.utils.datetime;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import com.pellalix.budget.R;
import com.pellalix.budget.app.utils.time.DateUtil;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Вспомогательный класс для отображения диалога выбора даты и времени
 */
public class DateTimeChoosers {

    public static void chooseDate(final Context context, LocalDate initialValue, final DateChooserListener listener) {
        if (initialValue == null) {
            // По-умолчанию держать текущую дату
            initialValue = LocalDate.now();
        }

        final Dialog dialog = new Dialog(context, R.style.App_Dialog);
        // The no-title feature must be requested before setContentView, which would otherwise make
        // Android throw.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set layout content
        dialog.setContentView(R.layout.dialog_date_chooser);

        final DatePicker datePicker = dialog.findViewById(R.id.Dialog_DateChooser_DatePicker);
        // DatePicker months count from 0 while Joda counts from 1, so March is 3 in the LocalDate
        // and 2 in the picker. No change listener is passed because the values are read on OK.
        datePicker.init(initialValue.getYear(), initialValue.getMonthOfYear() - 1, initialValue.getDayOfMonth(), null);

        dialog.findViewById(R.id.Dialog_DateChooser_Btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker's values, including its 0-based month, are handed to DateUtil as
                // read.
                LocalDate date = DateUtil.dateFromValues(
                        datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth());

                listener.onDateSet(date);

                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.Dialog_DateChooser_Btn_Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static void chooseTime(final Context context, LocalTime initialValue, final TimeChooserListener listener) {
        if (initialValue == null) {
            // По-умолчанию держать текущее время
            initialValue = LocalTime.now();
        }

        final Dialog dialog = new Dialog(context, R.style.App_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set layout content
        dialog.setContentView(R.layout.dialog_time_chooser);

        final TimePicker timePicker = dialog.findViewById(R.id.Dialog_TimeChooser_TimePicker);
        // API 23 added setHour and setMinute; older devices set the same values through
        // setCurrentHour and setCurrentMinute.
        timePicker.setIs24HourView(true);
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(initialValue.getHourOfDay());
            timePicker.setMinute(initialValue.getMinuteOfHour());
        } else {
            timePicker.setCurrentHour(initialValue.getHourOfDay());
            timePicker.setCurrentMinute(initialValue.getMinuteOfHour());
        }

        dialog.findViewById(R.id.Dialog_TimeChooser_Btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int hour, minute;
                if (Build.VERSION.SDK_INT >= 23) {
                    hour = timePicker.getHour();
                    minute = timePicker.getMinute();
                } else {
                    // The older getters return boxed Integers, which are unboxed here.
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                }

                LocalTime time = DateUtil.timeFromValues(hour, minute);
                listener.onTimeSet(time);

                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.Dialog_TimeChooser_Btn_Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only the Context part of the activity is used, passed on to both dialogs.
     */
    public static void chooseDateTime(final FragmentActivity context, DateTime initialValue, final DateTimeChooserListener listener) {
        if (initialValue == null) {
            // По-умолчанию держать текущую дату
            initialValue = DateTime.now();
        }

        // The initial value is split once so each dialog gets its half; the original time is kept
        // even when another date is picked.
        final LocalDate localDate = initialValue.toLocalDate();
        final LocalTime localTime = initialValue.toLocalTime();
        chooseDate(context, localDate, new DateChooserListener() {
            @Override
            public void onDateSet(final LocalDate resultLocalDate) {

                // The time dialog opens only after OK in the date dialog, so cancelling either
                // dialog means the listener never runs.
                chooseTime(context, localTime, new TimeChooserListener() {
                    @Override
                    public void onTimeSet(LocalTime resultLocalTime) {

                        DateTime dateTime = DateUtil.dateTimeFromValues(resultLocalDate, resultLocalTime);
                        listener.onDateTimeSet(dateTime);
                    }
                });
            }
        });
    }

}
