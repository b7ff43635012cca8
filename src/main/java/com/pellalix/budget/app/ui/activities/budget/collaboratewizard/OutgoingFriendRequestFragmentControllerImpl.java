/*
 * Links the outgoing-request step of the collaborate wizard to its host. Once the friend's data
 * has loaded, the buttons are recomputed, and Next is enabled only if that user is active.
 */
package com.pellalix.budget.app.ui.activities.budget.collaboratewizard;

import com.pellalix.budget.app.ui.fragments.friends.wizard.outgoingrequest.OutgoingFriendRequestFragment;
import com.pellalix.budget.core.BeanContext;

class OutgoingFriendRequestFragmentControllerImpl implements OutgoingFriendRequestFragment.Controller {

    private CollaborateWizardActivity activity;

    @Override
    public void onCreate(BeanContext context, OutgoingFriendRequestFragment fragment) {
        activity = (CollaborateWizardActivity) fragment.getActivity();
    }

    @Override
    public void friendDataLoaded() {
        activity.refreshPrevNextButtons();
    }
}
