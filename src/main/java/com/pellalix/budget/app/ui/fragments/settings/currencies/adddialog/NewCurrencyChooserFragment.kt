/*
 * Shows a dialog for choosing a currency to add to the user's currencies. Ids to leave out are
 * stored in the fragment arguments by hideCurrencies and applied by loadCurrencies each time
 * fillLayout runs, which happens on view creation and on every user-currency change message.
 * Typing in the search line filters the adapter. Tapping a row logs the click, adds that currency
 * through businessService and dismisses the dialog. The message listener is registered in
 * onViewCreated and released in onDestroyView.
 */
package com.pellalix.budget.app.ui.fragments.settings.currencies.adddialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TableLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.app.utils.serialization.BundleBuilder
import com.pellalix.budget.app.utils.view.doAfterTextChanged
import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem
import com.pellalix.budget.common.observatory.AppMessage
import com.pellalix.budget.common.observatory.MessageListener
import com.pellalix.budget.common.observatory.MsgAction
import com.pellalix.budget.common.observatory.MsgDataType

internal class NewCurrencyChooserFragment : AppDialogFragment() {
    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("Add user currency dialog")
    }

    private var viewPresent: View? = null
    private var viewAbsent: View? = null

    fun hideCurrencies(list: List<Int>) {
        // Keeping the ids in the arguments lets them survive fragment recreation.
        val builder = BundleBuilder.create(this).putIntegerList(KEY_EXCLUDE_IDS, list)
        arguments = builder.bundle
    }

    private fun loadCurrencies(): List<CurrencyItem> {
        val binService = businessService
        val allCurrencies = binService.getAllCurrencies()
        // When the arguments are null no currency is excluded.
        val excludeCurrencies = arguments
        if (excludeCurrencies != null) {
            val excludeIds = BundleUtil.getIntegerList(excludeCurrencies, KEY_EXCLUDE_IDS)
            if (excludeIds != null) {
                val excluded: MutableList<CurrencyItem> = ArrayList()
                for (id in excludeIds) {
                    for (item in allCurrencies) {
                        val itemId = item.id
                        // Null ids in the stored list are skipped, and each remaining id removes
                        // every currency with that id; e.g. excluding [1, 3] from ids 1..5 leaves
                        // 2, 4 and 5.
                        if (id != null && itemId == id) {
                            excluded.add(item)
                        }
                    }
                }
                // removeAll changes the list returned by getAllCurrencies in place, so that list
                // must be mutable.
                allCurrencies.removeAll(excluded)
            }
        }
        return allCurrencies
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_choose_currency, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPresent = requireView().findViewById<TableLayout>(R.id.Dialog_ChooseCurrency_Present)
        viewAbsent = requireView().findViewById<LinearLayout>(R.id.Dialog_ChooseCurrency_Absent)

        val list = requireView().findViewById<RecyclerView>(R.id.Dialog_ChooseCurrency_List)
        list.setAdapter(adapter)
        list.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))

        val filter = requireView().findViewById<EditText>(R.id.Dialog_ChooseCurrency_SearchLine)
        filter.doAfterTextChanged {
            // Each text change re-filters the adapter asynchronously.
            adapter.filter(it)
        }

        fillLayout()

        // Any entity or list change to user currencies reloads the list through fillLayout.
        messagingService.newFilter().withAction(*MsgAction.ENTITY_AND_LIST_CHANGES)
            .withDataType(MsgDataType.UserCurrency)
            .registerListener(userCurrenciesListener)
    }

    private fun fillLayout() {
        val items = loadCurrencies()

        adapter.setItems(items)

        // With nothing to offer, the list container is hidden and the empty-state layout is shown
        // instead; both views are only looked up in onViewCreated.
        if (items.isEmpty()) {
            viewPresent!!.visibility = View.GONE
            viewAbsent!!.visibility = View.VISIBLE
        } else {
            viewPresent!!.visibility = View.VISIBLE
            viewAbsent!!.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing here pairs with the registration in onViewCreated, so no message reaches
        // fillLayout after the views are gone.
        messagingService.releaseListener(userCurrenciesListener)
    }

    /**
     * Created with the fragment, so it exists before onViewCreated attaches it; clicks go to
     * onItemClick.
     */
    private var adapter = CurrenciesAdapter(::onItemClick)
    private val userCurrenciesListener: MessageListener = object : MessageListener {
        override fun onMessageReceived(message: AppMessage) {
            try {
                fillLayout()
            } catch (e: Exception) {
                handleException(e)
            }
        }
    }

    private fun onItemClick(item: CurrencyItem, position: Int) {
        analyticsAgent.itemClicked("Currencies", position)
        // The dialog is dismissed even if adding fails, since onCurrencySelected handles its own
        // exceptions.
        onCurrencySelected(item.id)
        dismiss()
    }

    private fun onCurrencySelected(currencyId: Int) {
        try {
            businessService.addUserCurrency(currencyId)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    companion object {
        private const val KEY_EXCLUDE_IDS = "KEY_EXCLUDE_IDS"
    }
}
