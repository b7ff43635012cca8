/*
 * Declares what app fragments expose on top of BaseUiComponent: typed view lookup, the hosting
 * AppActivity, and access to business, messaging and global-settings services.
 */
package com.pellalix.budget.app.system.components.ui.fragment.app;

import android.view.View;

import com.pellalix.budget.app.system.components.ui.BaseUiComponent;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.system.globalsettings.IGlobalSettings;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.common.observatory.AppMessagingService;

public interface BaseAppFragment extends BaseUiComponent {

    <T extends View> T findView(final View root, final int viewId);

    /**
     * Both implementations shown cast getActivity(), so the host must be an AppActivity.
     */
    AppActivity getAppActivity();

    BusinessService getBusinessService();

    AppMessagingService getMessagingService();

    IGlobalSettings getGlobalSettings();
}
