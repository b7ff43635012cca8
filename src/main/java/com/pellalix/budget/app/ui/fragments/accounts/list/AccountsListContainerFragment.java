/*
 * Hosts a tabbed pager of account lists for one budget. The budget id comes from the fragment
 * arguments in onCreate. In onViewCreated it is passed to the pager adapter, which is built on the
 * child fragment manager. The TabLayout is then linked to the pager so each page gets a tab.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.widget.tabfragments.TabAdapter;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.core.id.ID;
import com.google.android.material.tabs.TabLayout;

public class AccountsListContainerFragment extends AppFragment {
    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    @BindView(R.id.Fragment_AccountsListContainer_TabLayout)
    private TabLayout tabLayout;

    @BindView(R.id.Fragment_AccountsListContainer_ViewPager)
    private ViewPager viewPager;
    private AccountsListContainerFragmentsAdapter adapter;

    private TabAdapter tabAdapter;
    private ID budgetId;


    public AccountsListContainerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate because the adapter built in onViewCreated needs it.
        budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Accounts list container");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accounts_list_conteiner_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewBinder.bindViews(this, view);

        // The child fragment manager makes the page fragments belong to this fragment, so they
        // follow its lifecycle rather than the activity's.
        adapter = new AccountsListContainerFragmentsAdapter(
                getChildFragmentManager(),
                getActivity(),
                budgetId
        );

        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are created from the adapter's pages; the pager and
        // tabs then stay in sync as the user swipes or taps.
        tabLayout.setupWithViewPager(viewPager);
    }
}
