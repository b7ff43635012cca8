/*
 * Base page of the starter wizard. It shows four setup steps (currencies, budgets, accounts,
 * plan), each with an icon, a hint shown while the step is open, and a result line listing what
 * exists once it is done. All data comes from a Controller obtained in onCreate, by default
 * StarterWizardMainFragmentDefaultController. onViewCreated binds the views, runs the four fill
 * methods, and then calls the subclass's prepareView for the page texts. Subclasses decide the
 * icons through fillIcon.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.businessobjects.info.UserCurrencyInfo;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.common.util.StringUtils;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

public abstract class StarterWizardMainFragment extends AppFragment {
    public static final int STEP_1_SELECT_CURRENCY = 0;
    public static final int STEP_2_CREATE_BUDGET = 1;
    public static final int STEP_3_FILL_ACCOUNTS = 2;
    public static final int STEP_4_PLAN_AND_ENJOY = 3;
    /**
     * Package-private so subclasses can set texts in prepareView. They are set only in
     * onViewCreated.
     */
    TextView mainTitle;
    TextView preInfoText;
    TextView postInfoText;
    private ImageView step1icon;
    private ImageView step2icon;
    private ImageView step3icon;
    private ImageView step4icon;
    private TextView step1hint;
    private TextView step2hint;
    private TextView step3hint;
    private TextView step4hint;
    private TextView step1result;
    private TextView step2result;
    private TextView step3result;
    private TextView step4result;
    /**
     * Must be set before onViewCreated, because fillSteps reads from it right away.
     */
    private Controller controller;

    /**
     * Controller used when the host supplies none.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends ComponentController> getDefaultControllerClass() {
        return StarterWizardMainFragmentDefaultController.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = obtainController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_starter_wizard_main_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainTitle = (TextView) view.findViewById(R.id.Fragment_StarerWizardMain_Title);
        preInfoText = (TextView) view.findViewById(R.id.Fragment_StarerWizardMain_PreInfo);
        postInfoText = (TextView) view.findViewById(R.id.Fragment_StarerWizardMain_PostInfo);

        step1icon = (ImageView) view.findViewById(R.id.Fragment_StarerWizardMain_Step1Image);
        step2icon = (ImageView) view.findViewById(R.id.Fragment_StarerWizardMain_Step2Image);
        step3icon = (ImageView) view.findViewById(R.id.Fragment_StarerWizardMain_Step3Image);
        step4icon = (ImageView) view.findViewById(R.id.Fragment_StarerWizardMain_Step4Image);

        step1hint = (TextView) view.findViewById(R.id.Fragment_StarerWizardMain_Step1Hint);
        step2hint = (TextView) view.findViewById(R.id.Fragment_StarerWizardMain_Step2Hint);
        step3hint = (TextView) view.findViewById(R.id.Fragment_StarerWizardMain_Step3Hint);
        step4hint = (TextView) view.findViewById(R.id.Fragment_StarerWizardMain_Step4Hint);

        step1result = (TextView) view.findViewById(R.id.Fragment_StarerWizardMain_Step1Result);
        step2result = (TextView) view.findViewById(R.id.Fragment_StarerWizardMain_Step2Result);
        step3result = (TextView) view.findViewById(R.id.Fragment_StarerWizardMain_Step3Result);
        step4result = (TextView) view.findViewById(R.id.Fragment_StarerWizardMain_Step4Result);

        // Steps are filled before prepareView, so a subclass sees every view already bound.
        fillSteps();
        prepareView();
    }

    private void fillSteps() {

        fillStep1Currencies();
        fillStep2Budgets();
        fillStep3Accounts();
        fillStep4Plan();
    }

    /**
     * An empty list means the step is open: the icon is disabled and the result is hidden.
     * Otherwise the hint is hidden and the codes are joined. For example, EUR and USD give "EUR,
     * USD" with the plural string, and one code uses the singular string.
     */
    private void fillStep1Currencies() {
        List<UserCurrencyInfo> userCurrencies = controller.getUserCurrencies();
        if (userCurrencies.isEmpty()) {
            fillIcon(step1icon, false);
            step1result.setVisibility(View.GONE);
        } else {
            fillIcon(step1icon, true);
            step1hint.setVisibility(View.GONE);

            List<String> currencyCodes = new ArrayList<>();
            for (UserCurrencyInfo userCurrencyInfo : userCurrencies) {
                currencyCodes.add(userCurrencyInfo.getCode());
            }
            String currencyCodesString = StringUtils.concat(", ", currencyCodes);

            String text;
            if (currencyCodes.size() == 1) {
                text = getString(R.string.Fragment_StarterWizardMain_Step1Result, currencyCodesString);
            } else {
                text = getString(R.string.Fragment_StarterWizardMain_Step1ResultMany, currencyCodesString);
            }
            step1result.setText(text);
        }
    }

    private void fillStep2Budgets() {
        List<BudgetListItem> budgets = controller.getActiveBudgets();
        if (budgets.isEmpty()) {
            fillIcon(step2icon, false);
            step2result.setVisibility(View.GONE);
        } else {
            fillIcon(step2icon, true);
            step2hint.setVisibility(View.GONE);

            List<String> budgetNames = new ArrayList<>();
            // The check compares the counter before it increments, so budgets at i = 0 to 3 are
            // added and the fifth adds "..." and stops. Six budgets therefore give four names plus
            // "...". The singular string is used only when there is exactly one budget.
            int i = 0;
            for (BudgetListItem budgetListItem : budgets) {
                if (i++ > 3) {
                    budgetNames.add("...");
                    break;
                }
                budgetNames.add(budgetListItem.getNameWithOwner());
            }
            String budgetNamesString = StringUtils.concat(", ", budgetNames);

            String text;
            if (budgetNames.size() == 1) {
                text = getString(R.string.Fragment_StarterWizardMain_Step2Result, budgetNamesString);
            } else {
                text = getString(R.string.Fragment_StarterWizardMain_Step2ResultMany, budgetNamesString);
            }
            step2result.setText(text);
        }
    }

    private void fillStep3Accounts() {
        List<AccountListItem> userOwnedAccounts = controller.getUserOwnedAccounts();
        if (userOwnedAccounts.size() == 0) {
            fillIcon(step3icon, false);
            step3result.setVisibility(View.GONE);
        } else {
            fillIcon(step3icon, true);
            step3hint.setVisibility(View.GONE);

            // The first user currency counts as the main one, with 1 as the fallback when there
            // are none. An account in any other currency gets its code appended, as in "Cash
            // (USD)".
            int mainCurrencyId = 1; // default
            List<UserCurrencyInfo> userCurrencies = controller.getUserCurrencies();
            if (!userCurrencies.isEmpty()) {
                mainCurrencyId = userCurrencies.get(0).getCurrencyId();
            }

            List<String> accountNames = new ArrayList<>();
            for (AccountListItem accountListItem : userOwnedAccounts) {
                if (accountListItem.getCurrencyId() == mainCurrencyId) {
                    accountNames.add(accountListItem.getName());
                } else {
                    accountNames.add(accountListItem.getName() + " (" + accountListItem.getCurrencyCode() + ")");
                }
            }
            String accountNamesString = StringUtils.concat(", ", accountNames);
            String text = getString(R.string.Fragment_StarterWizardMain_Step3Result, accountNamesString);
            step3result.setText(text);
        }
    }

    /**
     * Owned budgets with an active plan set hasOwnPlan, and any budget not owned by the user sets
     * hasCollaboration. The step counts as done if either flag is set. An owned plan takes
     * priority over the collaboration text.
     */
    private void fillStep4Plan() {

        List<BudgetListItem> budgets = controller.getActiveBudgets();
        List<BudgetListItem> ownedBudgets = new ArrayList<>();
        boolean hasOwnPlan = false;
        boolean hasCollaboration = false;
        for (BudgetListItem budgetListItem : budgets) {
            if (budgetListItem.isIAmOwner()) {
                ownedBudgets.add(budgetListItem);

                BudgetPlanInfo activePlan = controller.getActivePlan(budgetListItem.getId());
                if (activePlan != null) {
                    hasOwnPlan = true;
                }
            } else {
                hasCollaboration = true;
            }
        }

        if (!hasOwnPlan && !hasCollaboration) {
            fillIcon(step4icon, false);
            step4result.setVisibility(View.GONE);
            return;
        }

        fillIcon(step4icon, true);
        step4hint.setVisibility(View.GONE);

        if (hasOwnPlan) {
            String text;
            // With a single owned budget, its plan is fetched again. If that second call returns
            // null (for example after a RemoteException in the controller), the result line is
            // hidden instead.
            if (ownedBudgets.size() == 1) {
                BudgetListItem budgetListItem = ownedBudgets.get(0);
                BudgetPlanInfo activePlan = controller.getActivePlan(budgetListItem.getId());
                if (activePlan != null) {
                    text = getString(R.string.Fragment_StarterWizardMain_Step4Result, activePlan.getName());
                    step4result.setText(text);
                } else {
                    step4result.setVisibility(View.GONE);
                }
            } else {
                // Only owned budgets with an active plan are listed, as "Budget - Plan". The
                // plural string is used even when just one of several owned budgets has a plan.
                List<String> planNames = new ArrayList<>();
                for (BudgetListItem budgetListItem : ownedBudgets) {
                    BudgetPlanInfo activePlan = controller.getActivePlan(budgetListItem.getId());
                    if (activePlan != null) {
                        planNames.add(budgetListItem.getName() + " - " + activePlan.getName());
                    }
                }
                String planNamesString = StringUtils.concat(", ", planNames);
                text = getString(R.string.Fragment_StarterWizardMain_Step4ResultMany, planNamesString);
                step4result.setText(text);
            }
        } else {
            // Reached only when the user owns no budget with an active plan but takes part in
            // another user's budget.
            step4result.setText(R.string.Fragment_StarterWizardMain_Step4ResultCollaboration);
        }
    }

    /**
     * Sets mainTitle, preInfoText and postInfoText. It is called after all views are bound.
     */
    abstract void prepareView();

    /**
     * Called once per step with enable true when the step is done.
     */
    abstract void fillIcon(ImageView imageView, boolean enable);

    /**
     * Data source for the four steps. getActivePlan may return null when a budget has no active
     * plan.
     */
    public interface Controller extends ComponentController<StarterWizardMainFragment> {
        List<UserCurrencyInfo> getUserCurrencies();

        List<BudgetListItem> getActiveBudgets();

        List<AccountListItem> getUserOwnedAccounts();

        BudgetPlanInfo getActivePlan(ID budgetId);
    }
}
