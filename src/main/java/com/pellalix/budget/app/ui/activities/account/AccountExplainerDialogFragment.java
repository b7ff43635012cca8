/*
 * Shows a fixed dialog that explains the new-account form; its only action is a close button that
 * logs an analytics click and dismisses the dialog.
 */
package com.pellalix.budget.app.ui.activities.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.utils.ui.OnClick;
import com.pellalix.budget.app.utils.ui.ViewBinder;

/**
 * Explain the new account form
 */
public class AccountExplainerDialogFragment extends AppDialogFragment {
    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Account explainer dialog");
    }

    @Override
    public View onCreateView(
        LayoutInflater layoutInflater,
        ViewGroup viewGroup,
        Bundle savedInstanceState) {

        // attachToRoot is false because the dialog fragment adds the returned view to its own
        // window.
        View v = layoutInflater.inflate(R.layout.dialog_account_explainer, viewGroup, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs after onCreateView has inflated the layout, so the @OnClick close handler
        // below can be attached to its button.
        ViewBinder.bindListeners(this, view);
    }

    @OnClick(R.id.Dialog_AccountExplainer_BtnClose)
    private void onClickOk() {
        getAnalyticsAgent().viewClicked("Ok");
        dismiss();
    }
}
