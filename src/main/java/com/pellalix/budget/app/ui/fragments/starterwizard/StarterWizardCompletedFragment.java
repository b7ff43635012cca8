/*
 * Final wizard page, reusing the shared four-step summary from StarterWizardMainFragment with
 * "completed" texts. Finished steps get a check icon and unfinished ones a cross. Padding is
 * always zero, unlike on the welcome page.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard;

import android.widget.ImageView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;

public class StarterWizardCompletedFragment extends StarterWizardMainFragment {
    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Completed");
    }

    @Override
    void prepareView() {
        super.mainTitle.setText(R.string.Fragment_StarterWizardMain_CompletedTitle);
        super.preInfoText.setText(R.string.Fragment_StarterWizardMain_CompletedPreHint);
        super.postInfoText.setText(R.string.Fragment_StarterWizardMain_CompletedPostHint);
    }

    @Override
    void fillIcon(ImageView icon, boolean enable) {
        icon.setPadding(0, 0, 0, 0);
        if (enable) {
            icon.setImageResource(R.drawable.ic_check_white_24dp);
        } else {
            icon.setImageResource(R.drawable.ic_clear_white_24dp);
        }
    }
}
