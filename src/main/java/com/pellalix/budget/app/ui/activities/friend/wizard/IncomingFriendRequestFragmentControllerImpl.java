/*
 * Controller for the incoming-request page. When the fragment reports an update, it reloads the
 * user and either steps the wizard back, if the status is now null, or refreshes the wizard
 * buttons.
 */
package com.pellalix.budget.app.ui.activities.friend.wizard;

import com.pellalix.budget.app.ui.fragments.friends.wizard.incomingrequest.IncomingFriendRequestFragment;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

class IncomingFriendRequestFragmentControllerImpl implements IncomingFriendRequestFragment.Controller {

    /**
     * Guards wizardMoveBack so that repeated updates with a null status move the wizard back only
     * once for this controller instance.
     */
    private boolean movedBack = false;

    private FriendWizardActivity activity;
    private BusinessService businessService;

    @Override
    public void onCreate(BeanContext context, IncomingFriendRequestFragment fragment) {
        activity = (FriendWizardActivity) fragment.getActivity();
        businessService = fragment.getBusinessService();
    }

    @Override
    public void friendRequestUpdated(ID userId) {
        try {
            User user = businessService.getUserById(userId);
            if (user.getStatus() == null) {
                if (!movedBack) {
                    activity.wizardMoveBack();
                    movedBack = true;
                }
            } else {
                activity.refreshPrevNextButtons();
            }

        } catch (Exception e) {
            // Lookup errors go to the activity's handler, and the buttons are left as they were.
            activity.handleException(e);
        }
    }
}
