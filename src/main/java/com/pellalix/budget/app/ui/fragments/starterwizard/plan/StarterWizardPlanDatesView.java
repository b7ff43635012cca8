/*
 * Page where the user picks the start and end dates of the chosen budget's plan, either with two
 * date pickers or with the current-month and month-from-today shortcuts. The fragment sets the
 * dates, budget name and selector flag before createView. The text view fields exist only after
 * createView, and fillDates redraws them after every change. Each change reaches the fragment
 * through savePlan, but only when isPlanMatchRequirements holds, that is, when the interval
 * contains the current moment. Start and end dates are kept across recreation in the fragment's
 * state bundle.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.utils.datetime.DateChooserListener;
import com.pellalix.budget.app.ui.utils.datetime.DateTimeChoosers;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.budgetplanformat.PlanDateInstance;
import com.pellalix.budget.app.utils.time.DateUtil;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.businessservices.utils.BudgetPlanUtils;
import com.pellalix.budget.common.util.ContextUtils;

import org.joda.time.LocalDate;

class StarterWizardPlanDatesView extends StarterWizardPlanView
        implements View.OnClickListener {

    private final StarterWizardPlanFragment fragment;
    /**
     * Keeps the interval ordered. A start date after the current end date drags the end along:
     * with end 10 March, choosing start 15 March gives 15–15 March.
     */
    private final DateChooserListener startDateListener =
            new DateChooserListener() {
                @Override
                public void onDateSet(LocalDate date) {
                    getAnalyticsAgent().eventHappened("Start date set");

                    startDate = date;
                    if (endDate != null) {
                        if (startDate.compareTo(endDate) > 0) {
                            endDate = startDate;
                        }
                    }
                    fillDates();
                    savePlan();
                }
            };
    /**
     * Mirror of the start listener: an end date before the start pulls the start back to it, so
     * the start never falls after the end.
     */
    private final DateChooserListener endDateListener =
            new DateChooserListener() {
                @Override
                public void onDateSet(LocalDate date) {
                    getAnalyticsAgent().eventHappened("End date set");

                    endDate = date;
                    if (startDate != null) {

                        if (endDate.compareTo(startDate) < 0) {
                            startDate = endDate;
                        }
                    }
                    fillDates();
                    savePlan();
                }
            };
    private TextView txtStartDate;
    private TextView txtEndDate;
    private LocalDate startDate;
    private LocalDate endDate;
    private TextView txtName;
    private String budgetName;
    /**
     * Whether to offer a way back to the budget list. The fragment sets it only when there are
     * several budgets.
     */
    private boolean isShowBudgetSelectorBtn;
    private View btnSkip;

    StarterWizardPlanDatesView(StarterWizardPlanFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null plan leaves both dates untouched, so a budget without an active plan opens with empty
     * pickers.
     */
    public void setBudgetPlan(BudgetPlanInfo budgetPlan) {
        if (budgetPlan != null) {
            startDate = budgetPlan.getStartDate();
            endDate = budgetPlan.getEndDate();
        }
    }

    public void setBudgetName(String budgetName) {
        this.budgetName = budgetName;
    }

    public void setShowBudgetSelectorBtn(boolean showBudgetSelectorBtn) {
        isShowBudgetSelectorBtn = showBudgetSelectorBtn;
    }

    @Override
    View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view =
                layoutInflater.inflate(R.layout.fragment_starter_wizard_plan_dates, viewGroup, false);

        TextView txtTitle = view.findViewById(R.id.Fragment_StarterWizard_Plan_Title);
        txtTitle.setText(
                viewGroup
                        .getResources()
                        .getString(R.string.Fragment_StarterWizard_Planning_ChooseIntervalForBudget, budgetName));

        txtStartDate = view.findViewById(R.id.Fragment_StarterWizard_Plan_StartDatePicker);
        txtEndDate = view.findViewById(R.id.Fragment_StarterWizard_Plan_EndDatePicker);
        txtName = view.findViewById(R.id.Fragment_StarterWizard_Plan_PlanName);

        view.findViewById(R.id.Fragment_StarterWizard_Plan_BtnCurrentMonth).setOnClickListener(this);
        view.findViewById(R.id.Fragment_StarterWizard_Plan_BtnMonthFromToday).setOnClickListener(this);
        txtStartDate.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);

        // The listener is attached only when the button is shown; otherwise the button is removed
        // from the layout.
        if (isShowBudgetSelectorBtn) {
            view
                    .findViewById(R.id.Fragment_StarterWizard_Plan_Btn_ChooseAnotherBudget)
                    .setOnClickListener(this);
        } else {
            view
                    .findViewById(R.id.Fragment_StarterWizard_Plan_Btn_ChooseAnotherBudget)
                    .setVisibility(View.GONE);
        }

        btnSkip = view.findViewById(R.id.Fragment_StarterWizard_Plan_Btn_SkipPlanning);
        btnSkip.setOnClickListener(this);

        // btnSkip must be assigned before this call, because fillDates toggles its visibility.
        fillDates();

        return view;
    }

    @Override
    void saveState(Bundle outState) {
        super.saveState(outState);
        // restoreState reads the dates back under these same keys.
        BundleUtil.put(outState, "startDate", startDate);
        BundleUtil.put(outState, "endDate", endDate);
    }

    @Override
    void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        // These values replace the dates from setBudgetPlan with the ones the user had. fillDates
        // needs the text views, so this must run after createView, as the fragment does in
        // onViewCreated.
        startDate = BundleUtil.getLocalDate(savedInstanceState, "startDate");
        endDate = BundleUtil.getLocalDate(savedInstanceState, "endDate");

        fillDates();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Fragment_StarterWizard_Plan_BtnCurrentMonth) {
            getAnalyticsAgent().viewClicked("Current month");
            // Example: on 17 May, start is 1 May and end is 1 June minus one day, which is 31 May.
            // This gives the month's real last day.
            startDate = LocalDate.now().withDayOfMonth(1);
            endDate = startDate.plusMonths(1).minusDays(1);
            fillDates();
            savePlan();
        }
        if (v.getId() == R.id.Fragment_StarterWizard_Plan_BtnMonthFromToday) {
            getAnalyticsAgent().viewClicked("Month from today");
            startDate = LocalDate.now();
            // Example: from 31 January, Joda's plusMonths clamps to the last day of February, so
            // the end is 27 or 28 February depending on the year.
            endDate = startDate.plusMonths(1).minusDays(1);
            fillDates();
            savePlan();
        }
        if (v.getId() == R.id.Fragment_StarterWizard_Plan_StartDatePicker) {
            getAnalyticsAgent().viewClicked("Start date");
            // The picker receives the current start date, which may still be null. The chosen date
            // arrives later in startDateListener.
            DateTimeChoosers.chooseDate(fragment.getActivity(), startDate, startDateListener);
        }
        if (v.getId() == R.id.Fragment_StarterWizard_Plan_EndDatePicker) {
            getAnalyticsAgent().viewClicked("End date");
            DateTimeChoosers.chooseDate(fragment.getActivity(), endDate, endDateListener);
        }
        if (v.getId() == R.id.Fragment_StarterWizard_Plan_Btn_ChooseAnotherBudget) {
            getAnalyticsAgent().viewClicked("Choose another budget");
            fragment.chooseAnotherBudget();
        }
        if (v.getId() == R.id.Fragment_StarterWizard_Plan_Btn_SkipPlanning) {
            getAnalyticsAgent().viewClicked("Skip planning");
            fragment.skipPlanning();
        }
    }

    /**
     * Runs after every date change. Intervals that fail the check stay on screen only and are
     * never stored, so the fragment's Next state is left as it was.
     */
    void savePlan() {
        if (isPlanMatchRequirements()) {
            fragment.savePlan(startDate, endDate);
        }
    }

    /**
     * Empty strings stand for missing dates. When both dates exist, the plan shows either its
     * formatted name in white with skip hidden, or a red invalid-interval message with skip
     * offered.
     */
    private void fillDates() {
        if (startDate != null) {
            txtStartDate.setText(DateUtil.formatDate(fragment.getContext(), startDate));
        } else {
            txtStartDate.setText("");
        }

        if (endDate != null) {
            txtEndDate.setText(DateUtil.formatDate(fragment.getContext(), endDate));
        } else {
            txtEndDate.setText("");
        }

        if (startDate != null && endDate != null) {
            if (isPlanMatchRequirements()) {
                String planName = new PlanDateInstance(fragment.getContext(), startDate, endDate).formatName();
                txtName.setTextColor(ContextUtils.getColor(fragment.getContext(), R.color.Base_White));
                txtName.setText(planName);
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when it reappears.
                btnSkip.setVisibility(View.INVISIBLE);
            } else {
                txtName.setTextColor(ContextUtils.getColor(fragment.getContext(), R.color.Base_Red));
                txtName.setText(R.string.Fragment_StarterWizard_Planning_IntervalIsInvalid);
                btnSkip.setVisibility(View.VISIBLE);
            }
        } else {
            txtName.setText("");
            btnSkip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A plan must be current. The instant from BudgetPlanUtils.fromStartDate must be at or before
     * now, and the instant from fromEndDate must be strictly after now. A range that has ended, or
     * one starting tomorrow, fails even though its start precedes its end.
     */
    private boolean isPlanMatchRequirements() {

        return startDate != null
                && endDate != null
                && BudgetPlanUtils.fromStartDate(startDate).getMillis() <= System.currentTimeMillis()
                && BudgetPlanUtils.fromEndDate(endDate).getMillis() > System.currentTimeMillis();
    }
}
