/*
 * Callback that receives the date picked in the date chooser dialog.
 */
package com.pellalix.budget.app.ui.utils.datetime;

import org.joda.time.LocalDate;

/**
 * Слушатель выбора даты
 */
public interface DateChooserListener {
    void onDateSet(LocalDate date);
}
