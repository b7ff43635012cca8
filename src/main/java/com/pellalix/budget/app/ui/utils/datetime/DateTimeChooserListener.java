package com.pellalix.budget.app.ui.utils.datetime;

import org.joda.time.DateTime;

/**
 * Слушатель выбора даты и времени
 */
public interface DateTimeChooserListener {
    /**
     * Called once both date and time are confirmed. Cancelling either step skips it.
     */
    void onDateTimeSet(DateTime dateTime);
}
