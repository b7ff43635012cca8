/*
 * Binds the statistics layout to its view model. The pager shows the view model's pages through
 * its navigator, with titles from StatisticsTitleFactory, and the tab strip is attached to that
 * pager. The selected page and the onPageChanged handler are linked to the pager. The selection
 * title shows selectionName and forwards clicks, and an overlay container hosts a stacked
 * navigator with app transitions.
 */
package com.pellalix.budget.app.ui.fragments.statistics

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.PageSelectedBinding
import com.pellalix.budget.mvvm.appViewFactory
import com.pellalix.budget.mvvm.transitions.AppStackAnimator
import com.google.android.material.tabs.TabLayout
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.navigation.pagerNavigatorBinding
import net.dalronix.core.android.viewmodel.bindings.navigation.stackNavigatorBinding
import net.dalronix.core.component.entity.functions.map

class StatisticsView : AndroidView<StatisticsViewModel>() {

	override var layoutResId: Int? = R.layout.fragment_statistics

	override fun onBindView(view: View, viewModel: StatisticsViewModel) {
		val pager = view.findViewById<ViewPager>(R.id.statisticsPages)
		// Keeps two pages on each side of the current one alive, so nearby statistics pages are
		// not recreated on every swipe.
		pager.offscreenPageLimit = 2
		+view.findViewById<ViewPager>(R.id.statisticsPages)
			.pagerNavigatorBinding(viewModel.navigator, ViewFactory, StatisticsTitleFactory(viewModel.pages))

		// TabLayout takes its tab titles from the pager's adapter and follows its page changes.
		view.findViewById<TabLayout>(R.id.tabLayout)
			.setupWithViewPager(view.findViewById<ViewPager>(R.id.statisticsPages))

		+view.findViewById<TextView>(R.id.selectionTitle).setTextFrom(viewModel.selectionName)

		+PageSelectedBinding(
			view.findViewById<ViewPager>(R.id.statisticsPages),
			viewModel.selectedPage.map { it.ordinal },
			viewModel.onPageChanged
		)

		+view.findViewById<FrameLayout>(R.id.overlayContainer).stackNavigatorBinding(
			viewModel.overlayNavigator,
			appViewFactory,
			AppStackAnimator()
		)

		+view.findViewById<TextView>(R.id.selectionTitle).sendClicksTo(viewModel.onClickChangeSelection)
	}

}
