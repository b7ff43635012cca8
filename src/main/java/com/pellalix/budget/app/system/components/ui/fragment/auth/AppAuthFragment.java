/*
 * Gives subclass fragments a BeanContext that lives from onCreate to onDestroy, and serves the
 * authorization service, UI context and controller from it. The getters that dereference the
 * context need it set, so call them only between onCreate and onDestroy.
 */
package com.pellalix.budget.app.system.components.ui.fragment.auth;

import android.os.Bundle;

import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.ControllerUtils;
import com.pellalix.budget.app.system.components.ui.fragment.AbstractAppFragment;
import com.pellalix.budget.app.system.components.ui.uicontext.UiContext;
import com.pellalix.budget.businessservices.api.AuthorizationService;
import com.pellalix.budget.core.BeanContext;

public abstract class AppAuthFragment extends AbstractAppFragment {

	private BeanContext beanContext;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (beanContext != null) {
			beanContext.close();
			beanContext = null;
		}
		// Set before super.onCreate runs, so anything reached during that call already sees this
		// context.
		beanContext = BeanContext.getInstance(getContext());

		super.onCreate(savedInstanceState);
	}

	@Override
	public <T extends ComponentController> T obtainController() {
		return ControllerUtils.obtainFromBundle(getArguments(), beanContext, this, getDefaultControllerClass());
	}


	@Override
	public void onDestroy() {
		// The superclass tears down first; the context is closed only afterwards, and
		// getBeanContext then returns null.
		super.onDestroy();
		if (beanContext != null) {
			beanContext.close();
			beanContext = null;
		}
	}

	public AuthorizationService getAuthorizationService() {
		return beanContext.getAuthorizationService();
	}

	@Override
	public UiContext getUiContext() {
		return beanContext.getUiContext();
	}

	@Override
	public BeanContext getBeanContext() {
		return beanContext;
	}

	@Override
	public Class<? extends ComponentController> getDefaultControllerClass() {
		return null;
	}

}
