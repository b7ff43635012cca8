/*
 * Shows the starter wizard's currency step: a list of all known currencies under a header that
 * lists the user's chosen currencies in order. Tapping a list row adds that currency through the
 * controller and redraws the header. Tapping a chosen currency opens
 * StarterWizardCurrencyEditorFragment with its id and whether it may move up or down. All data
 * goes through the Controller obtained in onCreate, which must happen before onViewCreated uses
 * it. refreshList rebuilds the header after an add and whenever a user-currency message arrives,
 * and its count decides whether the wizard's Next button is enabled.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.currencies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.activities.starterwizard.IStarterWizardFragment;
import com.pellalix.budget.app.ui.fragments.starterwizard.IStarterWizardController;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem;
import com.pellalix.budget.businessobjects.info.UserCurrencyInfo;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;

import java.util.List;

public class StarterWizardCurrenciesFragment extends AppFragment implements AdapterView.OnItemClickListener, IStarterWizardFragment {

    private Controller controller;

    private ListView listView;
    private CurrenciesAdapter currenciesAdapter;

    private View nothingSelectedHint;
    private ViewGroup userCurrenciesContainer;

    /**
     * Set only by refreshList, to true once at least one user currency exists. It starts false, so
     * Next stays off until the first refresh.
     */
    private boolean nextButtonEnabled = false;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Currencies");
    }

    @Override
    public Class<? extends ComponentController> getDefaultControllerClass() {
        return StarterWizardCurrenciesFragmentController.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched here because onViewCreated loads the currencies through it right away.
        controller = (Controller) obtainController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_starter_wizard_currencies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.Fragment_StarterWizard_ListView);

        View header = LayoutInflater.from(getContext()).inflate(R.layout.fragment_starter_wizard_currencies_header, listView, false);
        // The header is added as non-selectable and before setAdapter, which older Android
        // versions require. Because it takes position 0, currency rows start at position 1.
        listView.addHeaderView(header, null, false);
        nothingSelectedHint = header.findViewById(R.id.Fragment_StarterWizard_Currencies_NotSelectedHint);
        userCurrenciesContainer = (ViewGroup) header.findViewById(R.id.Fragment_StarterWizard_Currencies_ItemsList);

        // If loading fails, the controller returns an empty list and only the header is shown.
        List<CurrencyItem> currencyItems = controller.getAllCurrencies();
        currenciesAdapter = new CurrenciesAdapter(currencyItems);
        listView.setAdapter(currenciesAdapter);

        refreshList();

        listView.setOnItemClickListener(this);

        // Re-runs refreshList whenever a user-currency entity or list change message arrives, so
        // changes made outside this fragment redraw the header.
        getMessagingService().newFilter()
                .withDataType(MsgDataType.UserCurrency)
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .registerListener(updatesListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated so the listener never refreshes views that
        // no longer exist.
        getMessagingService().releaseListener(updatesListener);
    }

    private final MessageListener updatesListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage message) {
            refreshList();
        }
    };

    /**
     * Reloads the user's currencies, passes them to the adapter's filter and asks expandCapacity
     * for one item row per currency. It then rebinds children 0 to size-1 of the container, so it
     * relies on at least that many rows being present; any extra children are not touched here.
     */
    private void refreshList() {
        List<UserCurrencyInfo> currencies = controller.getUserCurrencies();
        currenciesAdapter.filter(currencies);

        ViewGroupUtils.expandCapacity(userCurrenciesContainer, currencies.size(), R.layout.fragment_starter_wizard_currencies_item, false);

        if (currencies.size() == 0) {
            nothingSelectedHint.setVisibility(View.VISIBLE);
        } else {
            nothingSelectedHint.setVisibility(View.GONE);
        }

        for (int i = 0; i < currencies.size(); i++) {
            View currencyItemView = userCurrenciesContainer.getChildAt(i);
            UserCurrencyInfo userCurrencyInfo = currencies.get(i);

            TextView number = (TextView) currencyItemView.findViewById(R.id.Fragment_StarterWizard_CurrencyItem_Number);
            TextView code = (TextView) currencyItemView.findViewById(R.id.Fragment_StarterWizard_CurrencyItem_Code);
            TextView name = (TextView) currencyItemView.findViewById(R.id.Fragment_StarterWizard_CurrencyItem_Name);

            // A lone currency gets no ordinal; with three, the rows read "1.", "2." and "3.".
            if (currencies.size() == 1) {
                number.setVisibility(View.GONE);
            } else {
                number.setVisibility(View.VISIBLE);
                number.setText(String.valueOf(i + 1) + ".");
            }

            code.setText(userCurrencyInfo.getCode());
            name.setText(userCurrencyInfo.getName());

            // For three currencies, row 0 can only move down, row 1 both ways and row 2 only up; a
            // single currency can move neither way.
            boolean rearrangeUpEnabled = currencies.size() > 1 && i > 0;
            boolean rearrangeDownEnabled = currencies.size() > 1 && i < currencies.size() - 1;

            setOnClickMyCurrency(currencyItemView, userCurrencyInfo.getCurrencyId(), rearrangeUpEnabled, rearrangeDownEnabled);
        }

        // The flag is set before refreshWizardFlow so the activity's refresh request sees the
        // current count.
        nextButtonEnabled = currencies.size() > 0;
        controller.refreshWizardFlow();
    }

    /**
     * Replaces the row's click listener on every refresh, so the captured id and move flags match
     * the row's current position.
     */
    private void setOnClickMyCurrency(View view, final int currencyId, final boolean rearrangeUpEnabled, final boolean rearrangeDownEnabled) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalyticsAgent().viewClicked("My currency");

                BundleBuilder.create()
                        .put(StarterWizardCurrencyEditorFragment.KEY_CURRENCY_ID, currencyId)
                        .put(StarterWizardCurrencyEditorFragment.KEY_REARRANGE_UP_ENABLED, rearrangeUpEnabled)
                        .put(StarterWizardCurrencyEditorFragment.KEY_REARRANGE_DOWN_ENABLED, rearrangeDownEnabled)
                        .setToFragment(StarterWizardCurrencyEditorFragment.class)
                        .show(getFragmentManager(), null);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getAnalyticsAgent().itemClicked("Currency - add", position);

        // Looked up through listView rather than the adapter because the header shifts positions
        // by one; the header's own position yields the null data passed to addHeaderView.
        CurrencyItem currencyItem = (CurrencyItem) listView.getItemAtPosition(position);
        if (currencyItem != null) {
            // The header is redrawn at once rather than waiting for a message.
            controller.addUserCurrency(currencyItem.getId());
            refreshList();
        } else {
            Log.getInstance().warning("CurrencyItem is null for position " + position);
        }
    }

    @Override
    public boolean isNextButtonEnabled() {
        return nextButtonEnabled;
    }

    @Override
    public void onNextButtonPressed() {
        controller.getNextButtonHandler().proceedNext();
    }

    public interface Controller extends ComponentController<StarterWizardCurrenciesFragment>, IStarterWizardController {

        List<CurrencyItem> getAllCurrencies();

        List<UserCurrencyInfo> getUserCurrencies();

        void addUserCurrency(int currencyId);

    }

}
