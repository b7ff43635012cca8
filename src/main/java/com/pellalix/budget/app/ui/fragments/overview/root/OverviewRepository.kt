/*
 * Exposes the current list of overview pages as an observable entity.
 */
package com.pellalix.budget.app.ui.fragments.overview.root

import net.dalronix.core.component.entity.Entity

interface OverviewRepository {

    val pages: Entity<List<OverviewPage>>

}
