/*
 * Marker value put into the top items list to stand for the progress header.
 */
package com.pellalix.budget.app.ui.fragments.overview.subpages

internal object PlanItemProgress
