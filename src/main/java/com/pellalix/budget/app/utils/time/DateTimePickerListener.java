/*
 * Callback that receives the DateTime chosen through DateUtil's picker dialogs.
 */
package com.pellalix.budget.app.utils.time;

import org.joda.time.DateTime;

public interface DateTimePickerListener {
    void onDateTimePicked(DateTime newData);
}
