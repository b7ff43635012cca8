/*
 * Shows account totals per currency in up to three tables: own accounts, shared accounts and all
 * accounts. A load manager runs AccountsSummaryFragmentLoader under one data key. onStart
 * activates it, requests a load and subscribes to account change messages; onStop deactivates it
 * and drops the subscription. A successful change message posts a reload through the scheduler,
 * which calls back onLoadRequest to reload the data. onDataLoaded hands the summary to fillView,
 * which fills each visible table through fillTable with one formatted amount per currency.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.system.components.ui.loader.ILoadManager;
import com.pellalix.budget.app.system.components.ui.loader.ILoadScheduler;
import com.pellalix.budget.app.system.components.ui.loader.ILoadSchedulerCallback;
import com.pellalix.budget.app.system.components.ui.loader.ILoaderCallback;
import com.pellalix.budget.app.system.components.ui.loader.LoadManagerFactory;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.list.AccountsSummary;
import com.pellalix.budget.businessobjects.list.AccountsSummaryItem;
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;

import java.util.List;

public class AccountsSummaryFragment extends AppFragment implements ILoaderCallback, ILoadSchedulerCallback {
    /**
     * Single data key shared by the load manager registration, the scheduler and both callbacks.
     */
    private static final String LOAD_ACCOUNTS_SUMMARY = "LOAD_ACCOUNTS_SUMMARY";
    /**
     * One format used for every amount row in all three tables.
     */
    private static final FormatSpec SUMMARY_FORMAT = FormatSpec.forFlags(6, 4);
    @BindView(R.id.AccountsList_Summary_MyAccounts_Table)
    private ViewGroup myAccountsTable;
    @BindView(R.id.AccountsList_Summary_OthersAccounts_Table)
    private ViewGroup othersAccountsTable;
    @BindView(R.id.AccountsList_Summary_AllAccounts_Table)
    private ViewGroup allAccountsTable;

    private ILoadManager loadManager;
    private ILoadScheduler loadScheduler;

    public AccountsSummaryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadManager = LoadManagerFactory.create(this);
        loadManager.registerDataRunnable(LOAD_ACCOUNTS_SUMMARY, new AccountsSummaryFragmentLoader(), true);

        // The scheduler is bound to the same key, so postReload comes back through onLoadRequest
        // with LOAD_ACCOUNTS_SUMMARY.
        loadScheduler = LoadManagerFactory.createScheduler(this, LOAD_ACCOUNTS_SUMMARY);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Accounts summary");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accounts_list_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewBinder.bindViews(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The callback is set before activation and the reload so the result reaches onDataLoaded.
        loadManager.setCallback(this);
        loadManager.activate();
        loadManager.reloadData(LOAD_ACCOUNTS_SUMMARY, null);
        loadManager.setOnUI();
        // The filter limits reloads to entity and list changes of accounts; other data types do
        // not touch the totals.
        getMessagingService().newFilter().withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.Account)
                .registerListener(accountUpdateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        loadManager.deactivate();
        // Pairs with the registration in onStart, so a stopped fragment no longer schedules
        // reloads.
        getMessagingService().releaseListener(accountUpdateListener);
    }

    /**
     * Account and balance changes reload the totals through the scheduler.
     */
    private final MessageListener accountUpdateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage message) {
            // Failed operations change no balances, so they trigger no reload.
            if (message.isSuccess()) {
                loadScheduler.postReload();
            }
        }
    };

    @Override
    public void onLoadRequest(String dataKey) {
        // Other keys are ignored, since only the summary is loaded here.
        if(LOAD_ACCOUNTS_SUMMARY.equals(dataKey)) {
            loadManager.reloadData(LOAD_ACCOUNTS_SUMMARY, null);
        }
    }

    @Override
    public void onDataLoaded(String dataKey, Object data, boolean wasRefreshing) {
        if (LOAD_ACCOUNTS_SUMMARY.equals(dataKey)) {
            // The cast relies on the registered loader returning an AccountsSummary for this key.
            fillView((AccountsSummary) data);
        }
    }

    private void fillView(AccountsSummary summary) {
        try {
            AmountFormatter formatter = getBusinessService().getAmountFormatter();

            // Without shared accounts only the overall table is shown
            if(summary.getOthersAccounts().size() == 0) {
                // Hidden tables are not refilled, so they keep any rows from an earlier fill until
                // shared accounts appear again.
                othersAccountsTable.setVisibility(View.GONE);
                myAccountsTable.setVisibility(View.GONE);
            } else {
                othersAccountsTable.setVisibility(View.VISIBLE);
                myAccountsTable.setVisibility(View.VISIBLE);

                fillTable(formatter, myAccountsTable, summary.getMyAccounts(),
                        R.string.Fragment_AccountsSummary_MyAccounts, R.drawable.ic_person_black_24dp);

                fillTable(formatter, othersAccountsTable, summary.getOthersAccounts(),
                        R.string.Fragment_AccountsSummary_SharedAccounts, R.drawable.ic_people_black_24dp);
            }

            // The overall table is filled in both cases, e.g. with zero shared accounts it is the
            // only visible table.
            fillTable(formatter, allAccountsTable, summary.getAllAccounts(),
                    R.string.Fragment_AccountsSummary_AllAccounts, R.drawable.ic_insert_chart_black_24dp);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void fillTable(AmountFormatter formatter, View parentTable, List<AccountsSummaryItem> items, int titleId, int iconId) throws Exception {
        ImageView imgIcon = (ImageView) findView(parentTable, R.id.ListItem_AccountSummarySection_Icon);
        imgIcon.setImageResource(iconId);
        TextView txtTitle = (TextView) findView(parentTable, R.id.ListItem_AccountSummarySection_Title);
        txtTitle.setText(titleId);

        ViewGroup table = (ViewGroup) findView(parentTable, R.id.ListItem_AccountSummarySection_TableAmounts);
        // The loop below reads child i for every item as a TextView, so the amount table must hold
        // at least items.size() children; this call uses the item row layout for that.
        ViewGroupUtils.expandCapacity(table, items.size(), R.layout.accounts_list_summary_item, false);

        for (int i = 0; i < items.size(); i++) {
            AccountsSummaryItem item = items.get(i);
            TextView txtAmount = (TextView) table.getChildAt(i);
            // Each row is formatted in its item's own currency, so a table shows one line per
            // currency.
            txtAmount.setText(formatter.formatAmount(item.getCurrencyId(), item.getSumAmount(), SUMMARY_FORMAT));
        }
    }

    @Override
    public void onDataFailed(String dataKey, Exception exception) {
        // Load failures are reported in the same way as display errors in fillView.
        handleException(exception);
    }
}
