/*
 * Opening wizard page, using the shared four-step summary with "welcome" texts. A done step shows
 * a check icon without padding, and an open step shows a smaller dot icon inset by 3dp.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard;

import android.util.TypedValue;
import android.widget.ImageView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;

public class StarterWizardWelcomeFragment extends StarterWizardMainFragment {
    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Welcome");
    }

    @Override
    void prepareView() {
        super.mainTitle.setText(R.string.Fragment_StarterWizardMain_WelcomeTitle);
        super.preInfoText.setText(R.string.Fragment_StarterWizardMain_WelcomePreHint);
        super.postInfoText.setText(R.string.Fragment_StarterWizardMain_WelcomePostHint);
    }

    @Override
    void fillIcon(ImageView imageView, boolean enable) {
        if (enable) {
            imageView.setPadding(0, 0, 0, 0);
            imageView.setImageResource(R.drawable.ic_check_white_24dp);
        } else {
            // Converts 3dp to whole pixels for the current screen. For example, at density 2.0
            // this gives 6 px on each side, which shrinks the 18dp dot inside the icon frame.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(R.drawable.ic_fiber_manual_record_white_18dp);
        }
    }
}
