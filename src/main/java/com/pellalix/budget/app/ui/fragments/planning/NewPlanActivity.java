/*
 * Runs the form that creates a budget plan for the budget passed in KEY_BUDGET_ID. The dates come
 * either from date pickers, whose listeners keep the start no later than the end, or from preset
 * radio buttons computed from today when the instance is built. After every change fillDates
 * redraws the labels, the preview name, the error hint and the radio checks. It enables Create
 * only when both dates are set and, if required, today lies inside the interval. Create saves the
 * plan, opens BudgetPlanActivity on it and closes this screen; the dates survive recreation
 * through the saved instance state.
 */
package com.pellalix.budget.app.ui.fragments.planning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.activities.planning.BudgetPlanActivity;
import com.pellalix.budget.app.ui.utils.datetime.DateChooserListener;
import com.pellalix.budget.app.ui.utils.datetime.DateTimeChoosers;
import com.pellalix.budget.app.ui.utils.span.SpanBuilder;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.budgetplanformat.PlanDateInstance;
import com.pellalix.budget.app.utils.time.DateUtil;
import com.pellalix.budget.businessservices.businessdto.SaveNewPlanDto;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.utils.BudgetPlanUtils;
import com.pellalix.budget.core.id.ID;

import org.joda.time.LocalDate;

public class NewPlanActivity extends AppActivity implements View.OnClickListener {

    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";

    /**
     * When this flag is absent the form starts on the current month. Passing false leaves both
     * dates empty, so Create stays disabled until the user picks them.
     */
    public static final String KEY_INIT_DEFAULT_INTERVAL = "KEY_INIT_DEFAULT_INTERVAL";

    /**
     * Defaults to false. When true, the next-month preset is hidden and fillDates rejects
     * intervals that do not contain the present moment.
     */
    public static final String KEY_REQUIRE_TODAY_INSIDE_INTERVAL = "KEY_REQUIRE_TODAY_INSIDE_INTERVAL";


    /**
     * Presets are computed from LocalDate.now() once per instance and do not move while it lives.
     * The current month runs from day 1 to the day before the 1st of next month, e.g. day 1 to day
     * 30 in a 30-day month.
     */
    private LocalDate startDateCurrentMonth = LocalDate.now().withDayOfMonth(1);
    private LocalDate endDateCurrentMonth = startDateCurrentMonth.plusMonths(1).minusDays(1);

    private LocalDate startDateNextMonth = LocalDate.now().withDayOfMonth(1).plusMonths(1);
    private LocalDate endDateNextMonth = startDateNextMonth.plusMonths(1).minusDays(1);

    /**
     * Month from today ends one day before the same day next month, e.g. the 15th to the 14th.
     * Joda clamps the month step, so from day 31 into a 30-day month it gives day 30 and then ends
     * on day 29.
     */
    private LocalDate startDateMonthFromNow = LocalDate.now();
    private LocalDate endDateMonthFromNow = startDateMonthFromNow.plusMonths(1).minusDays(1);

    private TextView txtName;

    private ID budgetId;

    private TextView txtStartDate;

    private LocalDate startDate;

    /**
     * If the new start falls after the current end, the end is moved onto it. For example, with
     * the end on the 10th, picking the 12th as start gives a one-day interval on the 12th.
     */
    private final DateChooserListener startDateListener = new DateChooserListener() {
        @Override
        public void onDateSet(LocalDate newDate) {
            getAnalyticsAgent().eventHappened("Start date is set");

            startDate = newDate;

            //End date can not be less than start date
            if ((endDate != null) && (startDate.compareTo(endDate) > 0)) {
                endDate = startDate;
            }

            fillDates();
        }
    };

    private TextView txtEndDate;

    private LocalDate endDate;

    /**
     * Mirrors the start listener: an end picked before the current start pulls the start back to
     * it, so after any pick the start never exceeds the end.
     */
    private final DateChooserListener endDateListener = new DateChooserListener() {
        @Override
        public void onDateSet(LocalDate newDate) {
            getAnalyticsAgent().eventHappened("End date is set");

            endDate = newDate;

            //End date can not be less than start date
            if ((startDate != null) && (endDate.compareTo(startDate) < 0)) {
                startDate = endDate;
            }

            fillDates();
        }
    };

    private static final String KEY_END_DATE = "KEY_END_DATE";
    private static final String KEY_START_DATE = "KEY_START_DATE";
    private View btnCreate;
    private View errInterval;

    private boolean requireTodayInsideInterval;
    private RadioButton radioCurrentMonth;
    private RadioButton radioNextMonth;
    private RadioButton radioMonthFromNow;

    public NewPlanActivity() {
    }


    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("New budget plan");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_new_budget_plan);

        setupDefaultToolbarWithCloseButton();

        budgetId = BundleUtil.getId(getIntent(), KEY_BUDGET_ID);
        requireTodayInsideInterval = BundleUtil.getBoolean(getIntent(), KEY_REQUIRE_TODAY_INSIDE_INTERVAL, false);

        // Only a fresh launch applies the default interval. On recreation the saved dates win, and
        // either may be null if none had been chosen.
        if (savedInstanceState == null) {
            if (BundleUtil.getBoolean(getIntent(), KEY_INIT_DEFAULT_INTERVAL, true)) {
                startDate = startDateCurrentMonth;
                endDate = endDateCurrentMonth;
            }
        }
        else {
            startDate = BundleUtil.getLocalDate(savedInstanceState, KEY_START_DATE);
            endDate = BundleUtil.getLocalDate(savedInstanceState, KEY_END_DATE);
        }


        txtStartDate = (TextView) findViewById(R.id.Dialog_NewBudgetPlan_StartDate);
        txtEndDate = (TextView) findViewById(R.id.Dialog_NewBudgetPlan_EndDate);
        txtName = (TextView) findViewById(R.id.Dialog_NewBudgetPlan_Name);

        txtStartDate.setOnClickListener(this);
        txtEndDate.setOnClickListener(this);

        radioCurrentMonth = (RadioButton) findViewById(R.id.Dialog_NewBudgetPlan_CurrentMonthBtn);
        radioCurrentMonth.setOnClickListener(this);

        radioNextMonth = (RadioButton) findViewById(R.id.Dialog_NewBudgetPlan_NextMonthBtn);
        // Next month can never contain today, so that preset is hidden and gets no listener when
        // today must lie inside the interval.
        if (requireTodayInsideInterval) {
            radioNextMonth.setVisibility(View.GONE);
        }
        else {
            radioNextMonth.setOnClickListener(this);
        }

        radioMonthFromNow = (RadioButton) findViewById(R.id.Dialog_NewBudgetPlan_TodayMonthBtn);
        radioMonthFromNow.setOnClickListener(this);


        findViewById(R.id.Dialog_NewBudgetPlan_Btn_Cancel).setOnClickListener(this);
        btnCreate = findViewById(R.id.Dialog_NewBudgetPlan_Btn_Create);
        btnCreate.setOnClickListener(this);

        errInterval = findViewById(R.id.Dialog_NewBudgetPlan_Name_IntervalError);
        TextView goToMainMenuPlanning = (TextView) findViewById(R.id.Dialog_NewBudgetPlan_Name_IntervalError_GoToMainMenuPlanning);
        goToMainMenuPlanning.setText(SpanBuilder.newInstance(NewPlanActivity.this)
                .append(R.string.Fragment_StarterWizard_Planning_GoToPlanning)
                .append("\n\"")
                .append(R.string.MainMenu)
                .append(" (")
                .appendImage(R.drawable.ic_menu_orange_16dp)
                .append(") - ")
                .append(R.string.MainMenu_Item_Planning)
                .append("\"")
                .build());

        // The views must be looked up before this call because fillDates touches all of them.
        fillDates();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Dialog_NewBudgetPlan_StartDate) {
            getAnalyticsAgent().viewClicked("Start date");

            DateTimeChoosers.chooseDate(this, startDate, startDateListener);
        }

        if (v.getId() == R.id.Dialog_NewBudgetPlan_EndDate) {
            getAnalyticsAgent().viewClicked("End date");

            DateTimeChoosers.chooseDate(this, endDate, endDateListener);
        }

        if (v.getId() == R.id.Dialog_NewBudgetPlan_Btn_Cancel) {
            getAnalyticsAgent().viewClicked("Cancel");

            finish();
        }

        if (v.getId() == R.id.Dialog_NewBudgetPlan_Btn_Create) {
            getAnalyticsAgent().viewClicked("Create");

            saveNewBudgetPlan();
        }

        if (v.getId() == R.id.Dialog_NewBudgetPlan_CurrentMonthBtn) {
            getAnalyticsAgent().viewClicked("Current month");

            startDate = startDateCurrentMonth;
            endDate = endDateCurrentMonth;

            fillDates();
        }
        if (v.getId() == R.id.Dialog_NewBudgetPlan_NextMonthBtn) {
            getAnalyticsAgent().viewClicked("Next month");

            startDate = startDateNextMonth;
            endDate = endDateNextMonth;

            fillDates();
        }
        if (v.getId() == R.id.Dialog_NewBudgetPlan_TodayMonthBtn) {
            getAnalyticsAgent().viewClicked("Month from today");

            startDate = startDateMonthFromNow;
            endDate = endDateMonthFromNow;

            fillDates();
        }
    }

    /**
     * Central refresh called after every date change. With a missing date, Create is disabled and
     * the name and error are hidden with INVISIBLE, which keeps their space. Otherwise the
     * interval check picks the preview name or the error hint and hides the other with GONE. Radio
     * checks follow the dates, not the clicks.
     */
    private void fillDates() {
        txtStartDate.setText(DateUtil.formatDate(this, startDate));
        txtEndDate.setText(DateUtil.formatDate(this, endDate));

        if ((startDate == null) || (endDate == null)) {
            btnCreate.setEnabled(false);

            errInterval.setVisibility(View.INVISIBLE);

            txtName.setVisibility(View.INVISIBLE);
        }
        else {
            // This enable is provisional, because the interval check below may switch Create off
            // again.
            btnCreate.setEnabled(true);

            boolean intervalIsOK = true;

            if (requireTodayInsideInterval) {
                // Both dates are turned into instants by BudgetPlanUtils and compared with the
                // current time in milliseconds. A start instant equal to now fails, while an end
                // instant equal to now still passes.
                if (BudgetPlanUtils.fromStartDate(startDate).getMillis() >= System.currentTimeMillis()) {
                    //Today is before the start of interval
                    intervalIsOK = false;
                }

                if (BudgetPlanUtils.fromEndDate(endDate).getMillis() < System.currentTimeMillis()) {
                    //Today is after end of interval
                    intervalIsOK = false;
                }
            }

            if (!intervalIsOK) {
                btnCreate.setEnabled(false);

                txtName.setVisibility(View.GONE);

                errInterval.setVisibility(View.VISIBLE);
            }
            else {
                btnCreate.setEnabled(true);
                txtName.setVisibility(View.VISIBLE);

                // The name is only a preview; the DTO built in saveNewBudgetPlan is filled with
                // just the budget ID and the two dates.
                String name = new PlanDateInstance(this, startDate, endDate).formatName();
                txtName.setText(name);

                errInterval.setVisibility(View.GONE);
            }
        }

        //Checked current month
        if ((startDateCurrentMonth.equals(startDate)) && (endDateCurrentMonth.equals(endDate))) {
            // Reached when both dates equal the current-month preset. When today is the 1st, the
            // month-from-today preset is the same interval, so this branch wins over it.
            radioCurrentMonth.setChecked(true);
            radioNextMonth.setChecked(false);
            radioMonthFromNow.setChecked(false);
        }
        //Checked next month
        else if ((startDateNextMonth.equals(startDate)) && (endDateNextMonth.equals(endDate))) {
            radioCurrentMonth.setChecked(false);
            radioNextMonth.setChecked(true);
            radioMonthFromNow.setChecked(false);
        }
        //Checked month from now
        else if ((startDateMonthFromNow.equals(startDate)) && (endDateMonthFromNow.equals(endDate))) {
            radioMonthFromNow.setChecked(true);
            radioCurrentMonth.setChecked(false);
            radioNextMonth.setChecked(false);
        }
        else {
            // A picked interval that matches no preset leaves all three unchecked.
            radioCurrentMonth.setChecked(false);
            radioNextMonth.setChecked(false);
            radioMonthFromNow.setChecked(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Either date may be null and is stored as it is. On recreation the presets are recomputed
        // from the new current day, so after the day changes a restored preset interval can show
        // unchecked.
        BundleUtil.put(outState, KEY_START_DATE, startDate);
        BundleUtil.put(outState, KEY_END_DATE, endDate);
    }

    /**
     * Reached only from the enabled Create button, so both dates are set. Only RemoteException is
     * caught; on that failure the form stays open with its values.
     */
    private void saveNewBudgetPlan() {
        try {

            SaveNewPlanDto newPlanDto = new SaveNewPlanDto();

            newPlanDto.budgetId = budgetId;
            newPlanDto.startDate = startDate;
            newPlanDto.endDate = endDate;

            ID newPlanId = getBusinessService().saveNewBudgetPlan(newPlanDto);

            Intent intent = new Intent(NewPlanActivity.this, BudgetPlanActivity.class);
            // The new plan's ID is passed under the literal key string KEY_BUDGET_PLAN_ID, not a
            // constant declared in this class.
            BundleUtil.put(intent, "KEY_BUDGET_PLAN_ID", newPlanId);

            startActivity(intent);

            // Finishing after startActivity takes this form off the back stack, so Back from the
            // new plan does not return to it.
            finish();
        }
        catch (RemoteException e) {
            handleException(e);
        }
    }

}
