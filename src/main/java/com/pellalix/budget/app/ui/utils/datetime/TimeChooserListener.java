/*
 * Callback that receives the time picked in the time chooser dialog.
 */
package com.pellalix.budget.app.ui.utils.datetime;

import org.joda.time.LocalTime;

public interface TimeChooserListener {
    void onTimeSet(LocalTime time);
}
