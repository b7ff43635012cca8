/*
 * Hosts a single UserProfileFragment under a toolbar with a back button. It forwards to the
 * fragment whichever of the user data and user id extras the launching intent carried. The
 * fragment is added under a fixed tag, and that tag is used to find it again when the
 * delete-friend dialog reports a click, so the confirmation runs in the fragment.
 */
package com.pellalix.budget.app.ui.activities.user;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.user.DeleteFriendDialogFragment;
import com.pellalix.budget.app.ui.fragments.user.UserProfileFragment;

public class UserProfileActivity extends AppActivity implements DeleteFriendDialogFragment.Callback {

    /**
     * These intent extra keys are reused unchanged as the fragment's argument keys.
     */
    public static final String KEY_USER_DATA = "KEY_USER_DATA";
    public static final String KEY_USER_ID = "KEY_USER_ID";

    private static final String TAG_USER_PROFILE_FRAGMENT = "TAG_USER_PROFILE_FRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupDefaultToolbarWithBackButton();

        // Runs only on first creation. After a recreation the fragment manager restores the
        // existing fragment, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            UserProfileFragment userProfileFragment = new UserProfileFragment();
            Bundle bundle = new Bundle();

            // Either extra may be absent, and the fragment receives only the ones present.
            if (getIntent().hasExtra(KEY_USER_DATA))
                bundle.putParcelable(KEY_USER_DATA, (UserData) getIntent().getParcelableExtra(KEY_USER_DATA));

            if (getIntent().hasExtra(KEY_USER_ID))
                bundle.putString(KEY_USER_ID, getIntent().getStringExtra(KEY_USER_ID));

            userProfileFragment.setArguments(bundle);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.Activity_UserProfile_FragmentContainer, userProfileFragment, TAG_USER_PROFILE_FRAGMENT);
            ft.commit();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("User profile");
    }

    @Override
    public void onClickDeleteFriend() {
        // A null lookup means no fragment with this tag is present, and the click is then ignored.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_USER_PROFILE_FRAGMENT);
        if (fragment != null) {
            ((UserProfileFragment) fragment).confirmDeleteFriend();
        }
    }
}
