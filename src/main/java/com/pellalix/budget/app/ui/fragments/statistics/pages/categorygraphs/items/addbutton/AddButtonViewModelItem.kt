/*
 * A single shared marker instance that stands for the add-button row.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.addbutton

object AddButtonViewModelItem
