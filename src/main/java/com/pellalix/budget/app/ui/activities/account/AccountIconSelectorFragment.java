/*
 * Lists every AccountIcon value as a selectable icon. When one is picked, it saves the index as
 * the account's icon through the business service, using the account ID from the fragment
 * arguments.
 */
package com.pellalix.budget.app.ui.activities.account;

import android.os.Bundle;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.app.ui.icons.IconSelectorFragment;
import com.pellalix.budget.app.ui.icons.SelectableIcon;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountIconSelectorFragment extends IconSelectorFragment {
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Account icon selector dialog");
    }

    @Override
    protected List<SelectableIcon> getIcons() {
        // The values are copied into an ArrayList because Arrays.asList returns a fixed-size list.
        List<SelectableIcon> res = new ArrayList<SelectableIcon>();
        // The list follows AccountIcon.values() declaration order, so reordering the enum changes
        // which icon a given index picks.
        res.addAll(Arrays.<SelectableIcon>asList(AccountIcon.values()));
        return res;
    }

    @Override
    protected void onIconSelected(int iconIndex) {

        try {
            Bundle args = getArguments();
            ID accountId = BundleUtil.getId(args, KEY_ACCOUNT_ID);

            getBusinessService().setAccountIcon(accountId, iconIndex);

        } catch (RemoteException e) {
            // Only RemoteException is caught; a failed save is reported through handleException
            // instead of being thrown.
            handleException(e);
        }
    }
}
