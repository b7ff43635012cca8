/*
 * Implements UiContext by holding an Android Context and building a new ISOAppDateTimeFormat from
 * it on every getDateTimeFormat call; nothing is cached between calls.
 */
package com.pellalix.budget.app.system.components.ui.uicontext;

import android.content.Context;

import com.pellalix.budget.app.utils.format.AppDateTimeFormat;
import com.pellalix.budget.app.utils.format.ISOAppDateTimeFormat;

public class UiContextBase implements UiContext {

    private final Context context;

    public UiContextBase(Context context) {
        this.context = context;
    }

    @Override
    public AppDateTimeFormat getDateTimeFormat() {
        return new ISOAppDateTimeFormat(context);
    }

}
