/*
 * Background task that looks up the UserData matching a typed code through the business service;
 * ViewCodeFragment treats a null result as no user found.
 */
package com.pellalix.budget.app.ui.fragments.friends.wizard.viewcode;

import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.app.ui.activities.user.UserData;
import com.pellalix.budget.core.BeanContext;

public class LoadUserDataCodeAsyncRunnable implements AsyncRunnable<String, UserData> {

	@Override
	public UserData execute(BeanContext context, String code) throws Exception {
		return context.getBusinessService().loadUserDataByCode(code);
	}

}
