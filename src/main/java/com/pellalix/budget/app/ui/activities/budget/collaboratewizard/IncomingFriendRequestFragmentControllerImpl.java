/*
 * Reacts to updates of an incoming friend request inside the collaborate wizard. After each update
 * it reloads the user. A null status moves the wizard back one step, at most once per controller
 * instance. Any other status re-evaluates the buttons, and for this step Next is enabled only for
 * an active user.
 */
package com.pellalix.budget.app.ui.activities.budget.collaboratewizard;

import com.pellalix.budget.app.ui.fragments.friends.wizard.incomingrequest.IncomingFriendRequestFragment;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

class IncomingFriendRequestFragmentControllerImpl implements IncomingFriendRequestFragment.Controller {

    private CollaborateWizardActivity activity;
    private BusinessService businessService;

    // Flag that prevents from moving back multiple times when the request
    // is updated more than once.
    private boolean movedBack = false;

    @Override
    public void onCreate(BeanContext context, IncomingFriendRequestFragment fragment) {

        activity = (CollaborateWizardActivity) fragment.getActivity();
        // The service comes from the fragment at creation, and each later friendRequestUpdated
        // call uses it.
        businessService = fragment.getBusinessService();
    }

    @Override
    public void friendRequestUpdated(ID userId) {

        try {
            User user = businessService.getUserById(userId);

            // A null status moves the wizard back instead of refreshing. With a null status,
            // onRefreshPrevNextButton would leave Next disabled anyway.
            if (user.getStatus() == null) {

                if (!movedBack) {
                    activity.wizardMoveBack();
                    movedBack = true;
                }

            }
            else {
                // Otherwise, update buttons to determine if 'next' is enabled.
                activity.refreshPrevNextButtons();
            }

        } catch (Exception e) {
            // Lookup failures, including a null user, are passed to the activity's handler, and
            // the wizard stays on the current step.
            activity.handleException(e);
        }

    }

}
