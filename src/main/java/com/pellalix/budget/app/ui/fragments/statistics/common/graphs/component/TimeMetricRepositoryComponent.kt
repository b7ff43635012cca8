/*
 * Looks up a time metric type's shift in the statistics settings held by the business service and
 * converts the stored setting through StatisticsSpec.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component

import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricShift
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType
import com.pellalix.budget.businessobjects.statistics.StatisticsSpec
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.businessservices.ex.RemoteException

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class TimeMetricRepositoryComponent(context: Context) : Component(context), TimeMetricRepository {

	private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)

	// Shift offset for time metric by its specification name
	override fun getShift(type: TimeMetricType): TimeMetricShift? {
		// Types without a settings shift name get null and never reach the business service.
		val spec = type.settingsShiftName
		return if (spec != null) {
			// A RemoteException is passed to RemoteException.handleStatic and the stored value
			// becomes null, so StatisticsSpec.getValue still runs with a null value.
			val value = try {
				businessService.getStatisticsSettingsValue(spec, null)
			} catch (e: RemoteException) {
				RemoteException.handleStatic(e)
				null
			}
			StatisticsSpec.getValue(spec, value)
		} else {
			null
		}
	}

}
