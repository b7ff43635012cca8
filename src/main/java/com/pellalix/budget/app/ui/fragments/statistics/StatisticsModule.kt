/*
 * Declares the dependency wiring for the statistics screen. A single statistics repository is
 * shared, and each request for the selection observes it with the requester's context. The period
 * entity is mapped from that selection, so code that injects the period follows the same
 * selection. Settings are loaded through the UI business service for the injected budget id. The
 * two graph settings repositories are created again on each request with the requesting context.
 */
package com.pellalix.budget.app.ui.fragments.statistics

import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.statsPeriodEntityDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSettings
import com.pellalix.budget.app.ui.fragments.statistics.data.StatisticsRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.data.statisticsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.data.statisticsSelectionDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.ItemGraphsSettingsRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.itemGraphsSettingsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs.CommonGraphsSettingsRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs.commonGraphsSettingsRepositoryDescriptor
import com.pellalix.budget.businessobjects.Period
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.component.entity.functions.map

val statisticsSettingsDescriptor = createDescriptor<StatisticsSettings>()

val statisticsModule = declareModule {

	// Declared as single, so every selection observer reads from the same repository built with
	// the definition context.
	single(statisticsRepositoryDescriptor) {
		StatisticsRepositoryComponent(definitionContext())
	}

	// The provided context, not the definition context, scopes each observation to whoever injects
	// the selection.
	factory(statisticsSelectionDescriptor) {
		val repository = inject(statisticsRepositoryDescriptor)
		repository.observeSelection(providedContext())
	}

	factory(statsPeriodEntityDescriptor) {
		// Each selection becomes a Period spanning its start and end timestamps; for example, a
		// selection from 1000 to 2000 yields Period(1000, 2000).
		return@factory inject(statisticsSelectionDescriptor).map {
			Period(it.startTimestamp, it.endTimestamp)
		}
	}

	// Declared as single, so settings are fetched for the budget id once and then shared rather
	// than reloaded per request.
	single(statisticsSettingsDescriptor) {
		inject(uiBusinessServiceDescriptor).getStatisticsSettings(
			inject(budgetIdDescriptor)
		)
	}

	factory(commonGraphsSettingsRepositoryDescriptor) {
		CommonGraphsSettingsRepositoryComponent(providedContext())
	}

	factory(itemGraphsSettingsRepositoryDescriptor) {
		ItemGraphsSettingsRepositoryComponent(providedContext())
	}

}
