/*
 * Links the friend-budgets step of the collaborate wizard to its host activity. onCreate keeps the
 * activity, and each change in the budgets list makes the wizard re-evaluate Next and Finish.
 */
package com.pellalix.budget.app.ui.activities.budget.collaboratewizard;

import com.pellalix.budget.app.ui.fragments.budgets.collaboratewizard.budgets.CollaborateFriendOwnedBudgetsFragment;
import com.pellalix.budget.core.BeanContext;

class CollaborateFriendOwnedBudgetsFragmentControllerImpl implements CollaborateFriendOwnedBudgetsFragment.Controller {

    private CollaborateWizardActivity activity;

    @Override
    public void onCreate(BeanContext context, CollaborateFriendOwnedBudgetsFragment fragment) {

        // The cast needs the fragment to be hosted by CollaborateWizardActivity, which is the
        // activity that maps this fragment type to this controller.
        activity = (CollaborateWizardActivity) fragment.getActivity();
    }

    @Override
    public void notifyBudgetsListChanged() {
        activity.refreshPrevNextButtons();
    }
}
