/*
 * Feeds every AccountIcon value into the inherited icon selector and forwards the picked index to
 * the host activity, which must implement ActivityListener or the cast throws ClassCastException.
 */
package com.pellalix.budget.app.ui.fragments.accounts.wizard;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.app.ui.icons.IconSelectorFragment;
import com.pellalix.budget.app.ui.icons.SelectableIcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountWizardIconSelectorFragment extends IconSelectorFragment {
    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Account wizard icon selector dialog");
    }

    @Override
    protected List<SelectableIcon> getIcons() {
        ArrayList<SelectableIcon> data = new ArrayList<>();
        data.addAll(Arrays.asList(AccountIcon.values()));
        return data;
    }

    @Override
    protected void onIconSelected(int iconIndex) {
        ((ActivityListener) getActivity()).onIconSelected(iconIndex);
    }

    /**
     * Implemented by the activity that hosts this dialog, so that it receives the selected icon.
     */
    public interface ActivityListener {
        void onIconSelected(int icon);
    }
}
