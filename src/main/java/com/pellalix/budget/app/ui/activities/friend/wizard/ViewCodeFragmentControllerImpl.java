/*
 * Controller for the view-code page that forwards its events to FriendWizardActivity. View
 * creation refreshes the buttons, a received friend request opens the incoming-request page, and a
 * found user opens the outgoing-request page with that user's data.
 */
package com.pellalix.budget.app.ui.activities.friend.wizard;

import com.pellalix.budget.app.ui.activities.user.UserData;
import com.pellalix.budget.app.ui.fragments.friends.wizard.viewcode.ViewCodeFragment;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

class ViewCodeFragmentControllerImpl implements ViewCodeFragment.Controller {

    private FriendWizardActivity activity;

    @Override
    public void onCreate(BeanContext context, ViewCodeFragment fragment) {
        this.activity = (FriendWizardActivity) fragment.getActivity();
    }

    @Override
    public void viewCreated() {
        // Triggers the refresh that keeps Next disabled on this page.
        activity.refreshPrevNextButtons();
    }

    @Override
    public void notifyFriendRequestReceived(ID friendUserId) {
        activity.openFriendAcceptPage(friendUserId);
    }

    @Override
    public void notifyUserFound(UserData userData) {
        activity.openUserDataPage(userData.getId(), userData);
    }
}
