/*
 * Runs a two-step add-account wizard: a currency chooser followed by a name-and-amount step, each
 * driven by a controller picked in obtainControllerClassForFragment. All steps read and write one
 * AccountWizardData owned here, which controllers fetch through getAccountWizardData and which is
 * parcelled into saved state across recreation. Callers can pass forced extras to prefill the name
 * and icon or to skip the currency step. On finish the collected values are copied into a
 * SaveNewAccountData and saved through the business service, and the activity closes with
 * RESULT_CODE_ACCOUNT_CREATED.
 */
package com.pellalix.budget.app.ui.activities.account.wizard;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.activity.WizardActivity;
import com.pellalix.budget.app.ui.fragments.accounts.wizard.AccountCurrencyChooserFragment;
import com.pellalix.budget.app.ui.fragments.accounts.wizard.AccountWizardIconSelectorFragment;
import com.pellalix.budget.app.ui.fragments.accounts.wizard.NameAndAmountFragment;
import com.pellalix.budget.app.ui.widget.PrevNextLayout;
import com.pellalix.budget.app.ui.widget.root.AppRootLayout;
import com.pellalix.budget.app.ui.widget.root.NumberInputStateListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessservices.businessdto.SaveNewAccountData;
import com.pellalix.budget.businessservices.ex.RemoteException;

public class AddAccountWizardActivity extends WizardActivity implements
        AccountWizardIconSelectorFragment.ActivityListener, NumberInputStateListener {

    //-- Defs -------------------------------------------------------------------------------------

    public static final String KEY_FORCE_EXISTING_ACCOUNT = "KEY_FORCE_EXISTING_ACCOUNT";
    public static final String KEY_FORCE_NAME = "KEY_FORCE_NAME";
    public static final String KEY_FORCE_ICON_ID = "KEY_FORCE_ICON_ID";
    public static final String KEY_FORCE_CURRENCY_ID = "KEY_FORCE_CURRENCY_ID";

    /**
     * Fragment tags identify the current step; onNextOrFinishClicked, onRefreshPrevNextButton and
     * onIconSelected all dispatch on them.
     */
    private static final String TAG_CURRENCY_CHOOSER = "TAG_CURRENCY_CHOOSER";
    private static final String TAG_NAME_AND_AMOUNT = "TAG_NAME_AND_AMOUNT";

    private static final String KEY_ACCOUNT_WIZARD_DATA = "KEY_ACCOUNT_WIZARD_DATA";

    /**
     * Set only after a successful save, so the launching screen can tell a created account from a
     * closed wizard.
     */
    public static final int RESULT_CODE_ACCOUNT_CREATED = 5723;

    //-- Fields -----------------------------------------------------------------------------------

    private AccountWizardData data;

    //-- Instances --------------------------------------------------------------------------------

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Account wizard");
    }

    //-- Base Activity ----------------------------------------------------------------------------

    @Override
    public Class<? extends ComponentController> obtainControllerClassForFragment(
            Fragment fragment) {
        if (fragment instanceof AccountCurrencyChooserFragment) {
            return AccountCurrencyChooserFragmentController.class;
        } else if (fragment instanceof NameAndAmountFragment) {
            return NameAndAmountFragmentController.class;
        }
        // Fragments of any other type fall through to the base class's mapping.
        return super.obtainControllerClassForFragment(fragment);
    }

    @Override
    protected void onBeanContextCreated(Bundle savedInstanceState) {
        super.onBeanContextCreated(savedInstanceState);
        // A null savedInstanceState means a first launch. Defaults come from AccountWizardData,
        // and the name and icon are then overwritten with the forced extras. On recreation the
        // parcelled copy is used instead, so values already entered are kept.
        if (savedInstanceState == null) {
            data = new AccountWizardData();
            data.setName(BundleUtil.getString(getIntent(), KEY_FORCE_NAME));
            data.setIconId(BundleUtil.getInteger(getIntent(), KEY_FORCE_ICON_ID));
        } else {
            data = (AccountWizardData) BundleUtil.getParcelable(savedInstanceState, KEY_ACCOUNT_WIZARD_DATA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the whole wizard state so that onBeanContextCreated can restore it after
        // recreation instead of starting from defaults.
        BundleUtil.put(savedInstanceState, KEY_ACCOUNT_WIZARD_DATA, data);
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_wizard);
        AppRootLayout root = findViewById(R.id.app_activity_root);
        // Registering here is what routes number-input state changes to onNumberInputStateChanged.
        root.getAppViewContext().addNumberInputStateListener(this);
        setFragmentContainerId(R.id.Activity_AccountWizard_FragmentContainer);
        setupDefaultToolbarWithCloseButton();
        setPrevNextLayout(R.id.Activity_AccountWizard_PrevNextButtons);
    }

    @Override
    public void onNumberInputStateChanged(boolean isInput) {
        PrevNextLayout prevNextLayout = findViewById(
                R.id.Activity_AccountWizard_PrevNextButtons);
        // GONE rather than INVISIBLE also frees the space the buttons take while a number input is
        // active.
        prevNextLayout.setVisibility(isInput ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreateFirstFragment() {
        // Presence of the extra, not its value, decides whether the currency step is skipped. The
        // value is then unboxed into an int, so the extra is expected to hold an integer.
        boolean hasForceCurrencyId = getIntent().hasExtra(KEY_FORCE_CURRENCY_ID);
        if (hasForceCurrencyId) {
            int currencyId =
                    BundleUtil.getInteger(getIntent(), KEY_FORCE_CURRENCY_ID);
            data.setCurrencyId(currencyId);
            switchToNameAndAmountStep();
        } else {
            switchToCurrencyStep();
        }
    }

    void switchToCurrencyStep() {
        AccountCurrencyChooserFragment selectorFragment =
                new AccountCurrencyChooserFragment();
        switchFragment(selectorFragment, TAG_CURRENCY_CHOOSER);
    }

    void switchToNameAndAmountStep() {
        NameAndAmountFragment nameAndAmountFragment = new NameAndAmountFragment();
        switchFragment(nameAndAmountFragment, TAG_NAME_AND_AMOUNT);
    }

    private void saveAndFinish() {
        SaveNewAccountData saveData = new SaveNewAccountData();
        saveData.name = data.getName();
        saveData.iconId = data.getIconId();
        saveData.currencyId = data.getCurrencyId();
        saveData.initialBalance = data.getInitialBalance();
        saveData.balanceLimit = data.getBalanceLimit();
        // On RemoteException neither setResult nor finish runs, so after handleException the
        // wizard stays open with its data intact.
        try {
            getBusinessService().saveNewAccount(saveData);
            setResult(RESULT_CODE_ACCOUNT_CREATED);
            finish();
        } catch (RemoteException e) {
            handleException(e);
        }
    }

    @Override
    protected void onNextOrFinishClicked(Fragment currentFragment, String tag) {
        // The two tags differ, so at most one branch runs per click: Next on the currency step
        // advances, and Finish on the second step saves.
        if (TAG_CURRENCY_CHOOSER.equals(tag)) {
            switchToNameAndAmountStep();
        }
        if (TAG_NAME_AND_AMOUNT.equals(tag)) {
            saveAndFinish();
        }
    }

    @Override
    protected void onRefreshPrevNextButton(PrevNextLayout prevNextLayout, Fragment fragment, String tag) {
        // Example: on the currency step with no currency yet, Next is disabled. After
        // setCurrencyId(3) and a refresh, getCurrencyId is non-null, so Next is enabled, while the
        // else branch below turns finish mode off.
        if (TAG_CURRENCY_CHOOSER.equals(tag)) {
            if (data.getCurrencyId() != null) {
                prevNextLayout.setNextButtonEnabled(true);
            } else {
                prevNextLayout.setNextButtonEnabled(false);
            }
        }
        if (TAG_NAME_AND_AMOUNT.equals(tag)) {
            prevNextLayout.setFinishMode(true);
            // Finish is enabled only when name, initial balance and balance limit are all
            // non-null. Because both balances default to zero, a fresh wizard enables Finish as
            // soon as a name is set.
            if (data.getName() != null && data.getInitialBalance() != null && data.getBalanceLimit() != null) {
                prevNextLayout.setNextButtonEnabled(true);
            } else {
                prevNextLayout.setNextButtonEnabled(false);
            }
        } else {
            prevNextLayout.setFinishMode(false);
        }
    }

    public AccountWizardData getAccountWizardData() {
        return data;
    }

    //-- Components listener ----------------------------------------------------------------------

    @Override
    public void onIconSelected(int iconId) {
        data.setIconId(iconId);
        NameAndAmountFragment fragment = (NameAndAmountFragment)
                getSupportFragmentManager().findFragmentByTag(TAG_NAME_AND_AMOUNT);
        // findFragmentByTag returns null when no fragment with that tag is attached, in which case
        // only the data is updated.
        if (fragment != null) {
            fragment.fillIcon();
        }
    }

}
