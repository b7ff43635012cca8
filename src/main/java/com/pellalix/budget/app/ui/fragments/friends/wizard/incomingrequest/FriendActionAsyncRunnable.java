/*
 * Runs one friend action for the incoming request screen by passing the Request's user ID and
 * action code to the business service. It returns null because its result type is Void.
 */
package com.pellalix.budget.app.ui.fragments.friends.wizard.incomingrequest;

import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

class FriendActionAsyncRunnable implements AsyncRunnable<FriendActionAsyncRunnable.Request, Void> {

	@Override
	public Void execute(BeanContext context, Request request) throws Exception {
		context.getBusinessService().performFriendAction(request.userId, request.actionId);
		return null;
	}

	static class Request {
		ID userId;
		Integer actionId;
	}
	
}
