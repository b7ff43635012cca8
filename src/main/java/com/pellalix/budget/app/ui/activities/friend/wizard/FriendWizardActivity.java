/*
 * Runs a three-page friend wizard on top of WizardActivity. It opens on a view-code page, and the
 * controllers in this package move it to an incoming-request page or an outgoing-request page by
 * calling openFriendAcceptPage or openUserDataPage. Each page is identified by its tag, which
 * drives both the Next/Finish handling and the button refresh. obtainControllerClassForFragment
 * tells the base class which controller to pair with each page, and those controllers call
 * refreshPrevNextButtons or wizardMoveBack back on this activity.
 */
package com.pellalix.budget.app.ui.activities.friend.wizard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.activity.WizardActivity;
import com.pellalix.budget.app.ui.activities.user.UserData;
import com.pellalix.budget.app.ui.fragments.friends.wizard.incomingrequest.IncomingFriendRequestFragment;
import com.pellalix.budget.app.ui.fragments.friends.wizard.outgoingrequest.OutgoingFriendRequestFragment;
import com.pellalix.budget.app.ui.fragments.friends.wizard.viewcode.ViewCodeFragment;
import com.pellalix.budget.app.ui.widget.PrevNextLayout;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.core.id.ID;

public class FriendWizardActivity extends WizardActivity {

    private static final String TAG_FRAGMENT_USER_VIEW_CODE = "TAG_FRAGMENT_USER_VIEW_CODE";
    private static final String TAG_FRAGMENT_INCOMING_FRIEND_REQUEST = "TAG_FRAGMENT_INCOMING_FRIEND_REQUEST";
    private static final String TAG_FRAGMENT_OUTGOING_FRIEND_REQUEST = "TAG_FRAGMENT_OUTGOING_FRIEND_REQUEST";

    /**
     * Maps each page fragment type to its controller in this package; any other fragment falls
     * through to the base class mapping.
     */
    @Override
    public Class<? extends ComponentController> obtainControllerClassForFragment(Fragment fragment) {
        if (fragment instanceof ViewCodeFragment)
            return ViewCodeFragmentControllerImpl.class;

        if (fragment instanceof IncomingFriendRequestFragment)
            return IncomingFriendRequestFragmentControllerImpl.class;

        if (fragment instanceof OutgoingFriendRequestFragment)
            return OutgoingFriendRequestFragmentControllerImpl.class;

        return super.obtainControllerClassForFragment(fragment);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Friend wizard");
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        // The layout is set first so the fragment container, toolbar and prev/next view IDs below
        // belong to this layout.
        setContentView(R.layout.activity_friend_wizard);
        setFragmentContainerId(R.id.Activity_FriendWizard_FragmentContainer);

        setupDefaultToolbarWithCloseButton();

        setPrevNextLayout(R.id.Activity_FriendWizard_PrevNextButtons);
    }

    @Override
    protected void onCreateFirstFragment() {
        switchFragment(new ViewCodeFragment(), TAG_FRAGMENT_USER_VIEW_CODE);
    }

    @Override
    protected void onNextOrFinishClicked(Fragment activeFragment, String activeFragmentTag) {
        if (TAG_FRAGMENT_INCOMING_FRIEND_REQUEST.equals(activeFragmentTag)) {
            finish();
        }
        if (TAG_FRAGMENT_OUTGOING_FRIEND_REQUEST.equals(activeFragmentTag)) {
            finish();
        }
    }

    @Override
    protected void onRefreshPrevNextButton(PrevNextLayout prevNextLayout, Fragment currentFragment, String currentFragmentTag) {
        // The view-code page never advances by button; it is left only through a controller
        // callback that opens a request page.
        if (TAG_FRAGMENT_USER_VIEW_CODE.equals(currentFragmentTag)) {
            prevNextLayout.setFinishMode(false);
            prevNextLayout.setNextButtonEnabled(false);

        } else {

            ID selectedUserId = null;

            if (TAG_FRAGMENT_INCOMING_FRIEND_REQUEST.equals(currentFragmentTag)) {
                prevNextLayout.setFinishMode(true);
                selectedUserId = ((IncomingFriendRequestFragment) currentFragment).getUserId();
            }
            if (TAG_FRAGMENT_OUTGOING_FRIEND_REQUEST.equals(currentFragmentTag)) {
                prevNextLayout.setFinishMode(true);
                selectedUserId = ((OutgoingFriendRequestFragment) currentFragment).getUserId();
            }

            // The buttons follow the other user's active state. An active user enables Finish and
            // disables Previous, and an inactive one gives the reverse. If the page has no user
            // ID, the buttons keep their current state.
            if (selectedUserId != null) {
                try {
                    User user = getBusinessService().getUserById(selectedUserId);
                    prevNextLayout.setNextButtonEnabled(user.isActive());
                    prevNextLayout.setPreviousButtonEnabled(!user.isActive());

                } catch (Exception e) {
                    // On lookup failure Previous stays usable so the user can leave the page, and
                    // Finish is disabled.
                    handleException(e);
                    prevNextLayout.setPreviousButtonEnabled(true);
                    prevNextLayout.setNextButtonEnabled(false);
                }
            }
        }
    }

    /**
     * Called by ViewCodeFragmentControllerImpl when a request from that user arrives; the ID
     * reaches the fragment as its KEY_USER_ID argument.
     */
    void openFriendAcceptPage(ID userId) {
        IncomingFriendRequestFragment f = BundleBuilder
                .create()
                .put("KEY_USER_ID", userId)
                .setToFragment(IncomingFriendRequestFragment.class);
        switchFragment(f, TAG_FRAGMENT_INCOMING_FRIEND_REQUEST);
    }

    /**
     * Called by ViewCodeFragmentControllerImpl with the found user's ID taken from userData; both
     * values go into the fragment arguments.
     */
    void openUserDataPage(ID userId, UserData userData) {
        OutgoingFriendRequestFragment f = BundleBuilder
                .create()
                .put("KEY_USER_ID", userId)
                .put("KEY_USER_DATA", userData)
                .setToFragment(OutgoingFriendRequestFragment.class);
        switchFragment(f, TAG_FRAGMENT_OUTGOING_FRIEND_REQUEST);
    }
}
