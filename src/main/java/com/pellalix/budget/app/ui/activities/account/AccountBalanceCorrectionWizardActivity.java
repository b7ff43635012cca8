/*
 * Runs a wizard of up to three steps that corrects an account's balance: sync (only outside demo
 * mode), fill balance, and choose a variant. Each step is a fragment identified by its tag, and
 * the previous, next and refresh handlers branch on that tag. The account ID read in onInitialize
 * goes into every step's arguments. The amount entered on the fill-balance step goes to the
 * variants step under KEY_CORRECTION_AMOUNT. For example, outside demo mode, pressing Next walks
 * the steps sync, then fill balance, then variants, and on the last step Next hands finishing to
 * the variants fragment.
 */
package com.pellalix.budget.app.ui.activities.account;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.WizardActivity;
import com.pellalix.budget.app.ui.fragments.accounts.balancecorrection.BalanceCorrectionFillBalanceFragment;
import com.pellalix.budget.app.ui.fragments.accounts.balancecorrection.BalanceCorrectionSyncFragment;
import com.pellalix.budget.app.ui.fragments.accounts.balancecorrection.BalanceCorrectionVariantsFragment;
import com.pellalix.budget.app.ui.widget.PrevNextLayout;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.core.demo.Demo;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

/**
 * Wizard for correction of balance of an account
 */
public class AccountBalanceCorrectionWizardActivity extends WizardActivity {

    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";

    private static final String TAG_ACCOUNT_SYNC_FRAGMENT = "TAG_ACCOUNT_SYNC_FRAGMENT";
    private static final String TAG_FILL_BALANCE_FRAGMENT = "TAG_FILL_BALANCE_FRAGMENT";
    private static final String TAG_VARIANTS_FRAGMENT = "TAG_VARIANTS_FRAGMENT";

    /**
     * This is read once in onInitialize and copied into each step's argument bundle.
     */
    private ID accountId;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Account balance correction wizard");
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        Intent intent = getIntent();
        accountId = BundleUtil.getId(intent, AccountBalanceCorrectionWizardActivity.KEY_ACCOUNT_ID);

        setContentView(R.layout.activity_account_balance_correction_wizard);

        setFragmentContainerId(R.id.Activity_AccountBalanceCorrectionWizard_FragmentContainer);

        setupDefaultToolbarWithCloseButton();

        setPrevNextLayout(R.id.Activity_AccountBalanceCorrectionWizard_PrevNextButtons);
    }

    @Override
    protected void onCreateFirstFragment() {
        // Outside demo mode the wizard opens on the sync step; in demo mode it starts directly at
        // fill balance.
        if (Demo.isNotDemo(this)) {
            // In demo bypass this step
            switchFragment(BundleBuilder.create().put(KEY_ACCOUNT_ID, accountId)
                .setToFragment(BalanceCorrectionSyncFragment.class), TAG_ACCOUNT_SYNC_FRAGMENT);
        } else {
            switchToFillBalance();
        }
    }

    @Override
    protected void onPreviousButtonClicked(Fragment currentFragment, String currentFragmentTag) {
        // On this step the previous button is relabelled Finish by onRefreshPrevNextButton, and
        // pressing it closes the wizard instead of returning to sync.
        if (TAG_FILL_BALANCE_FRAGMENT.equals(currentFragmentTag)) {
            finish();
        } else {
            super.onPreviousButtonClicked(currentFragment, currentFragmentTag);
        }
    }

    private void switchToFillBalance() {
        switchFragment(BundleBuilder.create().put(KEY_ACCOUNT_ID, accountId)
            .setToFragment(BalanceCorrectionFillBalanceFragment.class), TAG_FILL_BALANCE_FRAGMENT);
    }

    @Override
    protected void onNextOrFinishClicked(Fragment currentFragment, String currentFragmentTag) {
        // The three tag checks are separate ifs, but the local tag matches at most one of them, so
        // only one branch runs per click.
        if (TAG_ACCOUNT_SYNC_FRAGMENT.equals(currentFragmentTag)) {
            switchToFillBalance();
        }

        if (TAG_FILL_BALANCE_FRAGMENT.equals(currentFragmentTag)) {
            try {
                // The cast depends on switchToFillBalance pairing this tag with
                // BalanceCorrectionFillBalanceFragment.
                BalanceCorrectionFillBalanceFragment f = (BalanceCorrectionFillBalanceFragment) currentFragment;
                // If reading the amount throws, switchFragment is never reached: the wizard stays
                // on this step and the error goes to handleException.
                BigDecimal correction = f.getBalanceCorrectionAmount();
                // The key is a string literal here, so the variants fragment must read exactly
                // "KEY_CORRECTION_AMOUNT".
                switchFragment(BundleBuilder.create().put(KEY_ACCOUNT_ID, accountId)
                        .put("KEY_CORRECTION_AMOUNT", correction)
                    .setToFragment(BalanceCorrectionVariantsFragment.class), TAG_VARIANTS_FRAGMENT);
            } catch (Exception e) {
                handleException(e);
            }
        }

        if (TAG_VARIANTS_FRAGMENT.equals(currentFragmentTag)) {
            BalanceCorrectionVariantsFragment f = (BalanceCorrectionVariantsFragment) currentFragment;
            // The variants fragment carries out the correction itself; this activity does not
            // finish here.
            f.onFinish();
        }
    }

    @Override
    protected void onRefreshPrevNextButton(PrevNextLayout prevNextButtons, Fragment currentFragment, String currentFragmentTag) {
        // Previous is hidden only on the sync step, which comes first whenever it is shown.
        if (TAG_ACCOUNT_SYNC_FRAGMENT.equals(currentFragmentTag)) {
            prevNextButtons.setPreviousButtonVisible(false);
        } else {
            prevNextButtons.setPreviousButtonVisible(true);
        }

        if (currentFragmentTag.equals(TAG_ACCOUNT_SYNC_FRAGMENT)) {
            // When loading disable next button
            BalanceCorrectionSyncFragment f = (BalanceCorrectionSyncFragment) currentFragment;
            prevNextButtons.setNextButtonEnabled(!f.isLoading());
        }
        if (currentFragmentTag.equals(TAG_FILL_BALANCE_FRAGMENT)) {
            BalanceCorrectionFillBalanceFragment f = (BalanceCorrectionFillBalanceFragment) currentFragment;
            // Next stays disabled until a new balance is filled in, and the prev button reads
            // Finish, matching onPreviousButtonClicked.
            prevNextButtons.setNextButtonEnabled(f.isNewBalanceFilled());

            prevNextButtons.setCustomPrevButton(getString(R.string.Widget_PrevNextLayout_Finish), null, "Wizard finish");
        } else {
            // Every other step restores the default prev button, undoing the Finish label.
            prevNextButtons.setDefaultPrevButton();
        }
        if (currentFragmentTag.equals(TAG_VARIANTS_FRAGMENT)) {
            BalanceCorrectionVariantsFragment f = (BalanceCorrectionVariantsFragment) currentFragment;
            // On the last step Next reads OK and stays disabled until a variant is chosen.
            prevNextButtons.setCustomNextButton(getString(R.string.Btn_Ok), null, "Wizard OK");
            prevNextButtons.setNextButtonEnabled(f.isVariantChosen());
        } else {
            // Every step except variants explicitly turns finish mode off on the shared button
            // layout.
            prevNextButtons.setFinishMode(false);
        }
    }

}
