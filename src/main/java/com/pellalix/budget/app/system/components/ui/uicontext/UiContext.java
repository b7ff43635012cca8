/*
 * Exposes one method that supplies the app's date-time format object to callers.
 */
package com.pellalix.budget.app.system.components.ui.uicontext;

import com.pellalix.budget.app.utils.format.AppDateTimeFormat;

public interface UiContext {

    public AppDateTimeFormat getDateTimeFormat();

}
