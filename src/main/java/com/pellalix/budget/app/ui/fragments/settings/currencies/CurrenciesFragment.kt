/*
 * Shows the user's currencies in a pull-to-refresh list where each entry can be moved up, moved
 * down or removed, and opens a chooser to add another. A ListLoader fetches the currencies from
 * the business service and hands the result to CurrenciesAdapter. The loader's onStart, onResume
 * and onStop calls are forwarded from the matching lifecycle methods. Row actions come back
 * through UserCurrencyListener, change the stored data and reload the list. A message listener is
 * registered in onStart and released in onStop; it reloads the list on user-currency changes and
 * stops the refresh spinner.
 */
package com.pellalix.budget.app.ui.fragments.settings.currencies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment
import com.pellalix.budget.app.ui.fragments.settings.currencies.adddialog.NewCurrencyChooserFragment
import com.pellalix.budget.app.ui.mvvm.ui.setGrayListCardDividerItemDecoration
import com.pellalix.budget.app.ui.mvvm.ui.setGrayListEdgeSpacing
import com.pellalix.budget.app.ui.templates.ListLoader
import com.pellalix.budget.businessobjects.info.UserCurrencyInfo
import com.pellalix.budget.common.observatory.AppMessage
import com.pellalix.budget.common.observatory.MessageListener
import com.pellalix.budget.common.observatory.MsgAction
import com.pellalix.budget.common.observatory.MsgDataType

class CurrenciesFragment : AppFragment(), UserCurrencyListener {

    /* Analytics */

    override fun createAnalyticsAgent(factory: AnalyticsFactory) =
        factory.createForScreen("Settings - currencies")

    /* Lifecycle */

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings_currencies, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Collects the ids of every currency now in the adapter so the chooser hides the ones
        // already added. The fragment must be attached here, since fragmentManager is
        // force-unwrapped.
        requireView().findViewById<TextView>(R.id.addCurrencyButton).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                analyticsAgent.viewClicked("Add currency")
                val fragment = NewCurrencyChooserFragment()
                val currencyIds = ArrayList<Int>()
                for (info in adapter.items) {
                    currencyIds.add(info.currencyId)
                }
                fragment.hideCurrencies(currencyIds)
                fragment.show(fragmentManager!!, null)
            }

        })

        // Pull-to-refresh only forces a sync. The spinner is cleared later, by the loader's result
        // callback or by updateListener when a user-currency message arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.currenciesListSwipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                syncTriggerService.syncMyUserDataForce()
            }

        })

        // The fragment is passed to the adapter as its UserCurrencyListener, so row buttons end up
        // in onArrangeUp, onArrangeDown and onRemove below.
        adapter = CurrenciesAdapter(this, businessService)
        requireView().findViewById<RecyclerView>(R.id.currenciesList).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.currenciesList).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.currenciesList).setGrayListCardDividerItemDecoration()
        requireView().findViewById<RecyclerView>(R.id.currenciesList).setGrayListEdgeSpacing()

    }

    override fun onStart() {
        super.onStart()

        listLoader.onStart()

        // This registration must stay paired with releaseListener in onStop. It reacts only to
        // UserCurrency messages carrying entity or list change actions.
        messagingService
            .newFilter()
            .withDataType(MsgDataType.UserCurrency)
            .withAction(*MsgAction.ENTITY_AND_LIST_CHANGES)
            .registerListener(updateListener)
    }

    override fun onResume() {
        super.onResume()

        listLoader.onResume()
    }

    override fun onStop() {
        super.onStop()

        listLoader.onStop()

        messagingService.releaseListener(updateListener)
    }

    /* Data loading */

    private val listLoader by lazy {
        // The first lambda fetches the user currencies from the business service. The second
        // receives the loaded list, stops the spinner and fills the adapter.
        ListLoader<Void?, UserCurrencyInfo>(this,
            {
                beanContext.businessService.userCurrencies
            },
            {
                requireView().findViewById<SwipeRefreshLayout>(R.id.currenciesListSwipeRefreshLayout).isRefreshing = false
                adapter.items = it

                // An empty result shows the no-currencies label: zero items gives VISIBLE, while
                // three items gives GONE.
                requireView().findViewById<TextView>(R.id.noCurrenciesLabel).visibility = if(it.isNotEmpty()) View.GONE else View.VISIBLE
            })
    }

    private val updateListener = object: MessageListener {
        override fun onMessageReceived(message: AppMessage) {
            // Only successful messages reload the list. The spinner is cleared in either case, so
            // a failed sync does not leave it spinning.
            if (message.isSuccess) {
                listLoader.reload()
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.currenciesListSwipeRefreshLayout).isRefreshing = false
        }
    }

    /* UserCurrencyListener */

    override fun onArrangeDown(info: UserCurrencyInfo) {
        // Each row action changes the stored priority or membership first and then reloads, so the
        // list shows the new order.
        businessService.moveUserCurrencyPriorityDown(info.currencyId)
        listLoader.reload()
    }

    override fun onArrangeUp(info: UserCurrencyInfo) {

        businessService.moveUserCurrencyPriorityUp(info.currencyId)
        listLoader.reload()
    }

    override fun onRemove(info: UserCurrencyInfo) {

        businessService.removeUserCurrency(info.currencyId)
        listLoader.reload()
    }

    /* Widgets */

    private lateinit var adapter: CurrenciesAdapter

}
