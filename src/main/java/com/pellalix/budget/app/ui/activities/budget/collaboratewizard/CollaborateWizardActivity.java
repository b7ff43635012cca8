/*
 * Runs a multi-step wizard that ends with the id of a friend-owned budget to collaborate on. The
 * first step shows the friend list, or the search page if the user has no friends. Next clicks
 * route by the tag of the current fragment: from the friend list to the friend's budgets or to a
 * friend-request page, and from the budgets step out of the activity with the result. The small
 * controller classes in this package call back into refreshPrevNextButtons and the open methods.
 * onRefreshPrevNextButton then decides Next and Finish from each fragment's state.
 */
package com.pellalix.budget.app.ui.activities.budget.collaboratewizard;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.activity.WizardActivity;
import com.pellalix.budget.app.ui.activities.user.UserData;
import com.pellalix.budget.app.ui.fragments.budgets.collaboratewizard.budgets.CollaborateFriendOwnedBudgetsFragment;
import com.pellalix.budget.app.ui.fragments.budgets.collaboratewizard.friends.CollaborateWizardFriendsFragment;
import com.pellalix.budget.app.ui.fragments.friends.wizard.incomingrequest.IncomingFriendRequestFragment;
import com.pellalix.budget.app.ui.fragments.friends.wizard.outgoingrequest.OutgoingFriendRequestFragment;
import com.pellalix.budget.app.ui.fragments.friends.wizard.viewcode.ViewCodeFragment;
import com.pellalix.budget.app.ui.widget.PrevNextLayout;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.businessservices.spec.FriendFilter;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard steps:<br>
 * - 1) Existing friends list, or new friend search if there are no friends.<br>
 * - 1.1) Incoming or outgoing friend request page for a friend that is not active yet.<br>
 * - 2) List of budgets that are owned by selected friend.<br>
 * - 2.1) Finish &rarr; Result->RESULT_BUDGET_COLLABORATION_STARTED + budgetId.<br>
 */
public class CollaborateWizardActivity extends WizardActivity {

    /**
     * Fragment tags are the wizard's step identifiers, and both onNextOrFinishClicked and
     * onRefreshPrevNextButton branch on them.
     */
    private static final String TAG_FRAGMENT_FRIENDS = "TAG_FRAGMENT_FRIENDS";
    private static final String TAG_FRAGMENT_FRIEND_BUDGETS = "TAG_FRAGMENT_FRIEND_BUDGETS";

    /**
     * A custom result code returned to the caller together with RESULT_KEY_BUDGET_ID when the
     * budgets step finishes.
     */
    public static final int RESULT_BUDGET_COLLABORATION_STARTED = 512;

    private static final String TAG_FRAGMENT_USER_VIEW_CODE = "TAG_FRAGMENT_USER_VIEW_CODE";
    private static final String TAG_FRAGMENT_INCOMING_FRIEND_REQUEST = "TAG_FRAGMENT_INCOMING_FRIEND_REQUEST";
    private static final String TAG_FRAGMENT_OUTGOING_FRIEND_REQUEST = "TAG_FRAGMENT_OUTGOING_FRIEND_REQUEST";

    /**
     * Returns budget that user selected for collaboration.
     */
    public static final String RESULT_KEY_BUDGET_ID = "RESULT_KEY_BUDGET_ID";

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        setContentView(R.layout.activity_budget_collaborate_wizard);
        // The container id has to be set before any switchFragment call, since every step is
        // switched into this container.
        setFragmentContainerId(R.id.Activity_Budget_CollaborateWizard_FragmentContainer);
        setupDefaultToolbarWithCloseButton();
        setPrevNextLayout(R.id.Activity_Budget_CollaborateWizard_PrevNextButtons);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Collaborate wizard");
    }

    /**
     * A failed friends lookup is reported and then treated like an empty list. So a network error
     * leads to the search page, which runs the same query again.
     */
    @Override
    protected void onCreateFirstFragment() {

        List<User> userFriends;
        try {
            userFriends = getBusinessService().getFriends(FriendFilter.ActiveOrRequested);
        } catch (RemoteException e) {
            handleException(e);
            userFriends = null;
        }

        // If user has no friends, open a search page
        if (userFriends == null || userFriends.isEmpty()) {
            openNewFriendSearch();
        }
        else {
            switchFragment(new CollaborateWizardFriendsFragment(), TAG_FRAGMENT_FRIENDS);
        }

    }

    /**
     * Maps each wizard fragment type to its controller class in this package. Any other fragment
     * falls back to the mapping in WizardActivity.
     */
    @Override
    public Class<? extends ComponentController> obtainControllerClassForFragment(Fragment fragment) {

        if (fragment instanceof CollaborateWizardFriendsFragment) {
            return CollaborateWizardFriendsFragmentControllerImpl.class;
        }

        else if (fragment instanceof CollaborateFriendOwnedBudgetsFragment) {
            return CollaborateFriendOwnedBudgetsFragmentControllerImpl.class;
        }

        else if (fragment instanceof ViewCodeFragment) {
            return ViewCodeFragmentControllerImpl.class;
        }

        else if (fragment instanceof IncomingFriendRequestFragment) {
            return IncomingFriendRequestFragmentControllerImpl.class;
        }

        else if (fragment instanceof OutgoingFriendRequestFragment) {
            return OutgoingFriendRequestFragmentControllerImpl.class;
        }

        else {
            return super.obtainControllerClassForFragment(fragment);
        }
    }

    /**
     * Each tag check below uses the tag passed in. When an earlier branch switches fragments, a
     * later branch does not fire on the new step.
     */
    @Override
    protected void onNextOrFinishClicked(Fragment currentFragment, String currentFragmentTag) {

        if (TAG_FRAGMENT_FRIENDS.equals(currentFragmentTag)) {

            CollaborateWizardFriendsFragment fragment = (CollaborateWizardFriendsFragment) currentFragment;

            // If the user chose another person instead of a listed friend, the search page opens.
            if (fragment.isCollaborateWithAnotherPerson()) {
                openNewFriendSearch();
            }

            else {

                ID friendId = fragment.getSelectedFriendId();

                User selectedFriend;
                try {
                    // The user is reloaded rather than taken from the list, so routing goes by the
                    // current status.
                    selectedFriend = getBusinessService().getUserById(friendId);
                } catch (RemoteException e) {
                    handleException(e);
                    selectedFriend = null;
                }

                // We could not load user, just reload a list here.
                if (selectedFriend == null || selectedFriend.getStatus() == null) {
                    // If the user cannot be loaded or has no status, the list is refreshed and the
                    // wizard stays on this step.
                    fragment.refreshFriends();
                    return;
                }

                // Status 3 opens the friend's budgets with their existing budgets listed. Status 2
                // opens the incoming-request page. Status 1 opens the outgoing-request page with
                // no preloaded user data. Any other value refreshes the list.
                switch (selectedFriend.getStatus()) {

                    case 3: {
                        openBudgetsForFriend(friendId, true);
                        break;
                    }

                    case 2: {
                        openFriendAcceptPage(friendId);
                        break;
                    }

                    case 1: {
                        openUserDataPage(friendId, null);
                        break;
                    }

                    default:
                        // We have unknown status here, just reload a list of friends
                        fragment.refreshFriends();
                        break;
                }

            }

        }


        // Finish on the budgets step: one budget id chosen by the fragment is stored in the result
        // Intent under RESULT_KEY_BUDGET_ID, and the activity closes with
        // RESULT_BUDGET_COLLABORATION_STARTED.
        if (currentFragmentTag.equals(TAG_FRAGMENT_FRIEND_BUDGETS)) {
            ID budgetId = ((CollaborateFriendOwnedBudgetsFragment) currentFragment).getOneBudgetId();

            Intent result = new Intent();
            BundleUtil.put(result, RESULT_KEY_BUDGET_ID, budgetId);
            setResult(RESULT_BUDGET_COLLABORATION_STARTED, result);

            finish();
        }

        // After a request page, the friend's budgets open with an empty existing list. Lookup
        // failures are reported, and the wizard stays on the page.
        if (TAG_FRAGMENT_INCOMING_FRIEND_REQUEST.equals(currentFragmentTag)) {

            IncomingFriendRequestFragment fragment = (IncomingFriendRequestFragment) currentFragment;

            try {
                User user = getBusinessService().getUserById(fragment.getUserId());

                openBudgetsForFriend(user.getId(), false);
            } catch (Exception e) {
                handleException(e);
            }

        }

        if (TAG_FRAGMENT_OUTGOING_FRIEND_REQUEST.equals(currentFragmentTag)) {

            OutgoingFriendRequestFragment fragment = (OutgoingFriendRequestFragment) currentFragment;

            try {
                User user = getBusinessService().getUserById(fragment.getUserId());

                openBudgetsForFriend(user.getId(), false);
            } catch (Exception e) {
                handleException(e);
            }

        }
    }

    /**
     * @param showExisting If <code>true</code> then budgets owned by the friend are passed to the fragment as existing budgets.
     *                     If <code>false</code> then the existing budgets list is empty.
     */
    private void openBudgetsForFriend(ID friendId, boolean showExisting) {

        // Only budgets from the PerformTransactionsAndActual filter whose owner equals friendId
        // are passed. For example, with budgets owned by A, B and A and friendId A, the list holds
        // the first and third ids.
        try {

            List<ID> existingBudgets = new ArrayList<>();
            if (showExisting) {
                List<BudgetListItem> allBudgets = getBusinessService().getBudgets(BudgetFilter.PerformTransactionsAndActual);

                for (BudgetListItem budget : allBudgets) {
                    if (budget.getOwnerId().equals(friendId)) {
                        existingBudgets.add(budget.getId());
                    }
                }
            }

            // The friend id and the existing budget ids travel to the fragment as argument-bundle
            // entries.
            CollaborateFriendOwnedBudgetsFragment fragment = BundleBuilder.create()
                .put("KEY_FRIEND_ID", friendId)
                .putIdList("KEY_BUDGETS_EXISTING", existingBudgets)
            .setToFragment(CollaborateFriendOwnedBudgetsFragment.class);
            switchFragment(fragment, TAG_FRAGMENT_FRIEND_BUDGETS);

        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Collects the ids of every friend under the ActiveOrRequested filter and passes them to the
     * search fragment under KEY_USER_IDS_IGNORE. If the lookup throws, handleException runs and no
     * fragment switch happens.
     */
    private void openNewFriendSearch() {

        try {
            List<User> localFriends = getBusinessService().getFriends(FriendFilter.ActiveOrRequested);

            List<ID> localFriendIds = new ArrayList<>();
            for (User friend : localFriends) {
                localFriendIds.add(friend.getId());
            }

            ViewCodeFragment fragment = BundleBuilder.create()
                .putIdList("KEY_USER_IDS_IGNORE", localFriendIds)
            .setToFragment(ViewCodeFragment.class);

            switchFragment(fragment, TAG_FRAGMENT_USER_VIEW_CODE);
        } catch (Exception e) {
            handleException(e);
        }

    }

    /**
     * Package-private so that ViewCodeFragmentControllerImpl can open this page when a friend
     * request arrives during the search.
     */
    void openFriendAcceptPage(ID userId) {

        IncomingFriendRequestFragment fragment = BundleBuilder.create()
            .put("KEY_USER_ID", userId)
        .setToFragment(IncomingFriendRequestFragment.class);

        switchFragment(fragment, TAG_FRAGMENT_INCOMING_FRIEND_REQUEST);

    }

    /**
     * userData may be null, as when the friend list routes here. The search controller passes the
     * UserData it found.
     */
    void openUserDataPage(ID userId, @Nullable UserData userData) {

        OutgoingFriendRequestFragment fragment = BundleBuilder.create()
            .put("KEY_USER_ID", userId)
            .put("KEY_USER_DATA", userData)
        .setToFragment(OutgoingFriendRequestFragment.class);

        switchFragment(fragment, TAG_FRAGMENT_OUTGOING_FRIEND_REQUEST);

    }

    /**
     * Runs for the current step each time refreshPrevNextButtons is called. The separate if blocks
     * each decide Next, and only the budgets step turns on finish mode.
     */
    @Override
    protected void onRefreshPrevNextButton(PrevNextLayout prevNextLayout, Fragment currentFragment, String currentFragmentTag) {

        if (TAG_FRAGMENT_FRIENDS.equals(currentFragmentTag)) {

            CollaborateWizardFriendsFragment fragment = (CollaborateWizardFriendsFragment) currentFragment;

            ID friendId = fragment.getSelectedFriendId();

            // For example, with no friend selected and no other-person choice, Next stays disabled
            // until friendSelected triggers another refresh.
            boolean nextEnabled = fragment.isCollaborateWithAnotherPerson() || (friendId != null);

            prevNextLayout.setNextButtonEnabled(nextEnabled);
        }

        if (TAG_FRAGMENT_FRIEND_BUDGETS.equals(currentFragmentTag)) {
            CollaborateFriendOwnedBudgetsFragment fragment = (CollaborateFriendOwnedBudgetsFragment) currentFragment;

            boolean newBudget = fragment.isCollaborateNewBudgets();

            // On the budgets step, the button is enabled only when the fragment reports new
            // budgets to collaborate on. In this mode the same button acts as Finish.
            prevNextLayout.setNextButtonEnabled(newBudget);
            prevNextLayout.setFinishMode(true);
        }
        else {
            // Every step other than the budgets step resets finish mode, so going back from the
            // budgets step shows a plain Next again.
            prevNextLayout.setFinishMode(false);
        }

        if (TAG_FRAGMENT_USER_VIEW_CODE.equals(currentFragmentTag)) {
            // There is a self view that handles next click so we will disable Next button here
            prevNextLayout.setNextButtonEnabled(false);
        }

        if (TAG_FRAGMENT_INCOMING_FRIEND_REQUEST.equals(currentFragmentTag)) {

            IncomingFriendRequestFragment fragment = (IncomingFriendRequestFragment) currentFragment;
            try {
                User user = getBusinessService().getUserById(fragment.getUserId());

                // Enable next() only if user is active
                prevNextLayout.setNextButtonEnabled(user.isActive());
            } catch (Exception e) {
                // A failed lookup leaves Next disabled, so the wizard cannot advance on an unknown
                // user state.
                handleException(e);
                prevNextLayout.setNextButtonEnabled(false);
            }

        }

        if (TAG_FRAGMENT_OUTGOING_FRIEND_REQUEST.equals(currentFragmentTag)) {

            OutgoingFriendRequestFragment fragment = (OutgoingFriendRequestFragment) currentFragment;
            try {
                User user = getBusinessService().getUserById(fragment.getUserId());

                // Enable next() only if user is active
                prevNextLayout.setNextButtonEnabled(user.isActive());
            } catch (Exception e) {
                handleException(e);
                prevNextLayout.setNextButtonEnabled(false);
            }

        }
    }

}
