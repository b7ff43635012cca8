/*
 * Controller for the outgoing-request page that refreshes the wizard's prev/next buttons once the
 * fragment reports the friend data loaded, so Finish reflects the user's active state.
 */
package com.pellalix.budget.app.ui.activities.friend.wizard;

import com.pellalix.budget.app.ui.fragments.friends.wizard.outgoingrequest.OutgoingFriendRequestFragment;
import com.pellalix.budget.core.BeanContext;

class OutgoingFriendRequestFragmentControllerImpl implements OutgoingFriendRequestFragment.Controller {

    private FriendWizardActivity activity;

    @Override
    public void onCreate(BeanContext context, OutgoingFriendRequestFragment fragment) {
        activity = (FriendWizardActivity) fragment.getActivity();
    }

    @Override
    public void friendDataLoaded() {
        activity.refreshPrevNextButtons();
    }
}
