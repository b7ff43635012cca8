/*
 * Links the friend-list step of the collaborate wizard to its host activity. A change in selection
 * makes the wizard recompute whether Next is enabled.
 */
package com.pellalix.budget.app.ui.activities.budget.collaboratewizard;

import com.pellalix.budget.app.ui.fragments.budgets.collaboratewizard.friends.CollaborateWizardFriendsFragment;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

class CollaborateWizardFriendsFragmentControllerImpl implements CollaborateWizardFriendsFragment.Controller {

    private CollaborateWizardActivity activity;

    @Override
    public void onCreate(BeanContext context, CollaborateWizardFriendsFragment fragment) {

        activity = (CollaborateWizardActivity) fragment.getActivity();
    }

    @Override
    public void friendSelected(ID friendId) {
        // The passed id is not stored here. onRefreshPrevNextButton reads the selection back from
        // the fragment and enables Next once a friend is selected.
        activity.refreshPrevNextButtons();
    }
}
