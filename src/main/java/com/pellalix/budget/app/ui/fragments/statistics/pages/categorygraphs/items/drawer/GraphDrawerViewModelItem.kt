/*
 * Declares an empty singleton object that holds no state or behavior.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.drawer

object GraphDrawerViewModelItem
