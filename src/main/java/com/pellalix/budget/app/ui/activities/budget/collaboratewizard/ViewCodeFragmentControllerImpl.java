package com.pellalix.budget.app.ui.activities.budget.collaboratewizard;

import com.pellalix.budget.app.ui.activities.user.UserData;
import com.pellalix.budget.app.ui.fragments.friends.wizard.viewcode.ViewCodeFragment;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

/**
 * Links the friend-search step of the collaborate wizard to its host activity. It refreshes the
 * buttons when the view appears. It sends the wizard to the incoming-request page when a request
 * arrives, and to the outgoing-request page when a user is found.
 */
class ViewCodeFragmentControllerImpl implements ViewCodeFragment.Controller {

    private CollaborateWizardActivity activity;

    @Override
    public void onCreate(BeanContext context, ViewCodeFragment fragment) {
        activity = (CollaborateWizardActivity) fragment.getActivity();
    }

    @Override
    public void viewCreated() {
        // For this step onRefreshPrevNextButton disables Next, because the search view handles
        // advancing by itself. Refreshing here applies that once the view exists.
        activity.refreshPrevNextButtons();
    }

    @Override
    public void notifyFriendRequestReceived(ID userId) {
        activity.openFriendAcceptPage(userId);
    }

    @Override
    public void notifyUserFound(UserData user) {
        // The found UserData is passed along with its id, so the outgoing-request page gets
        // preloaded data, unlike the route from the friend list.
        activity.openUserDataPage(user.getId(), user);
    }

}
