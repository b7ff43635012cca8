/*
 * Key under which OverviewContainerViewModel registers itself as the router.
 */
package com.pellalix.budget.app.ui.fragments.overview

import net.dalronix.core.component.di.createDescriptor

val overviewRouterDescriptor = createDescriptor<OverviewRouter>()
