/*
 * Performs the business service's friend action with code 1 for the given user ID and returns
 * null, as the Void result type requires. OutgoingFriendRequestFragment runs it when its send
 * button is clicked.
 */
package com.pellalix.budget.app.ui.fragments.friends.wizard.outgoingrequest;

import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

class OutgoingRequestAsyncRunnable implements AsyncRunnable<ID, Void> {

	@Override
	public Void execute(BeanContext context, ID userId) throws Exception {
		// send friend request action
		context.getBusinessService().performFriendAction(userId, 1);
		return null;
	}

}
