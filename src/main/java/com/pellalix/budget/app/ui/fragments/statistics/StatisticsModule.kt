package com.pellalix.budget.app.ui.fragments.statistics

import com.pellalix.budget.app.system.component.BudgetIdDescriptor
import com.pellalix.budget.app.system.component.StatsPeriodEntityDescriptor
import com.pellalix.budget.app.system.component.modules.UiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSettings
import com.pellalix.budget.app.ui.fragments.statistics.data.StatisticsRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.data.StatisticsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.data.StatisticsSelectionDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.ItemGraphsSettingsRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.ItemGraphsSettingsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs.CommonGraphsSettingsRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs.CommonGraphsSettingsRepositoryDescriptor
import com.pellalix.budget.businessobjects.Period
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.component.entity.functions.map

val StatisticsSettingsDescriptor = createDescriptor<StatisticsSettings>()

val StatisticsModule = declareModule {

	// One repository instance is shared by every injection within this module's definition
	// context.
	single(StatisticsRepositoryDescriptor) {
		StatisticsRepositoryComponent(definitionContext())
	}

	// Each injection starts a new selection observation bound to the requesting context, so it
	// ends when that context ends.
	factory(StatisticsSelectionDescriptor) {
		val repository = inject(StatisticsRepositoryDescriptor)
		repository.observeSelection(providedContext())
	}

	// Converts the selection's start and end timestamps into a Period. The Period updates whenever
	// the selection emits.
	factory(StatsPeriodEntityDescriptor) {
		return@factory inject(StatisticsSelectionDescriptor).map {
			Period(it.startTimestamp, it.endTimestamp)
		}
	}

	// Settings are fetched once for the injected budget id and reused for every later injection.
	single(StatisticsSettingsDescriptor) {
		inject(UiBusinessServiceDescriptor).getStatisticsSettings(
			inject(BudgetIdDescriptor)
		)
	}

	// Each request creates a new repository bound to the caller's context, so it is not shared
	// between pages.
	factory(CommonGraphsSettingsRepositoryDescriptor) {
		CommonGraphsSettingsRepositoryComponent(providedContext())
	}

	factory(ItemGraphsSettingsRepositoryDescriptor) {
		ItemGraphsSettingsRepositoryComponent(providedContext())
	}

}
