/*
 * WebView whose constructors all pass their context through the Context extension in this package
 * first. On API 21-22 the view is built with a context that carries a fresh default Configuration;
 * on other levels the given context is used unchanged.
 */
package com.pellalix.budget.app.ui.widget

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class AppWebView : WebView {

    constructor(context: Context) : super(context.fix())

    constructor(context: Context, attrs: AttributeSet) : super(context.fix(), attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context.fix(), attrs, defStyleAttr)

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context.fix(), attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, privateBrowsing: Boolean) : super(context.fix(), attrs, defStyleAttr, privateBrowsing)

}
