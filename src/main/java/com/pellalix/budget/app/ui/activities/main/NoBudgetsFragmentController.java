/*
 * Links the no-budgets fragment to its hosting main activity, so that the fragment's wizard
 * request starts budget creation through the activity's menu path.
 */
package com.pellalix.budget.app.ui.activities.main;

import com.pellalix.budget.app.ui.fragments.main.NoBudgetsFragment;
import com.pellalix.budget.core.BeanContext;

class NoBudgetsFragmentController implements NoBudgetsFragment.Controller {

    private MainActivity mainActivity;

    @Override
    public void onCreate(BeanContext beanContext, NoBudgetsFragment fragment) {
        // The cast requires that the host is MainActivity, and onCreate must run before
        // openStarterWizard.
        mainActivity = (MainActivity) fragment.getAppActivity();
    }

    @Override
    public void openStarterWizard() {
        mainActivity.createNewBudgetFromMenu();
    }
}
