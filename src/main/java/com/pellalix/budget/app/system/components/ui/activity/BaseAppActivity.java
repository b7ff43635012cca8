/*
 * Contract for app activities, adding access to the business service, the sync trigger service and
 * the messaging service to the UI component contract.
 */
package com.pellalix.budget.app.system.components.ui.activity;

import com.pellalix.budget.app.system.components.ui.BaseUiComponent;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.common.observatory.AppMessagingService;
import com.pellalix.budget.syncservices.trigger.SyncTriggerService;

public interface BaseAppActivity extends BaseUiComponent {
	BusinessService getBusinessService();

	SyncTriggerService getSyncTriggerService();

	AppMessagingService getMessagingService();
}
