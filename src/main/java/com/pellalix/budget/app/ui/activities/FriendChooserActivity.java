/*
 * Hosts a friend-picking fragment and returns the pick to the launching activity as an activity
 * result. onCreate forwards the caller's KEY_CHOOSER_PARAMS bundle, unchanged, into the fragment's
 * arguments under the same key. The fragment reports back through FriendChooserFragment.Callback:
 * a selection finishes with RESULT_OK and the friend ID as a string extra, while the back action
 * finishes with RESULT_CANCELED.
 */
package com.pellalix.budget.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.friends.chooser.FriendChooserFragment;
import com.pellalix.budget.core.id.ID;

public class FriendChooserActivity extends AppActivity implements FriendChooserFragment.Callback {
    public static final String KEY_CHOOSER_PARAMS = "KEY_CHOOSER_PARAMS";
    public static final String KEY_RESULT_FRIEND_ID = "KEY_RESULT_FRIEND_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friends_chooser);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Skipped when restoring state, since the fragment manager re-creates the previously
        // committed fragment along with its arguments.
        if (savedInstanceState == null) {

            Fragment fragment = new FriendChooserFragment();
            // This is null when the caller sent no params, and the null is forwarded as it is.
            Bundle chooserParams = getIntent().getBundleExtra(KEY_CHOOSER_PARAMS);
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putBundle(KEY_CHOOSER_PARAMS, chooserParams);
            fragment.setArguments(fragmentArgs);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.Activity_FriendChooser_FragmentContainer, fragment);
            ft.commit();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Friend chooser");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without calling setResult, so the caller gets Android's default
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void friendChooserFragment_onFriendSelected(ID selectedFriendId) {
        Intent resultIntent = new Intent();
        // The ID travels as its toString form, so the caller must parse the KEY_RESULT_FRIEND_ID
        // string back into an ID, for example with ID.fromString.
        resultIntent.putExtra(KEY_RESULT_FRIEND_ID, selectedFriendId.toString());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onBackAction() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
