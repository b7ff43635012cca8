/*
 * Background task for the async framework that takes no input and returns a newly generated
 * view-account code from the business service.
 */
package com.pellalix.budget.app.ui.fragments.friends.wizard.viewcode;

import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.core.BeanContext;

public class GenerateViewCodeAsyncRunnable implements AsyncRunnable<Void, String> {

	@Override
	public String execute(BeanContext context, Void input) throws Exception {
		return context.getBusinessService().generateViewAccountCode();
	}

}
