/*
 * Shows and edits the planned amounts of one budget item in one budget plan, one row per currency,
 * next to each row's read-only actual amount. onCreate reads the plan and item IDs from the
 * arguments; onViewCreated binds the views, builds the rows through fillView and registers one
 * listener for plan-amount, item and user-currency change messages, so that any successful change
 * rebuilds the rows. Each planned field writes through the business service as the user types,
 * saving or deleting by row and value, and recolors its actual amount. A bottom link opens the
 * item's transaction list and hides while number input is enabled; onDestroyView releases both
 * subscriptions.
 */
package com.pellalix.budget.app.ui.fragments.planning.items;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.activities.transactions.BudgetItemTransactionsListActivity;
import com.pellalix.budget.app.ui.utils.AmountColorUtils;
import com.pellalix.budget.app.ui.widget.numberkeyboard.NumberEditText;
import com.pellalix.budget.app.ui.widget.root.AppViewContext;
import com.pellalix.budget.app.ui.widget.root.NumberInputStateListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.info.BudgetPlanItemAmountInfo;
import com.pellalix.budget.businessobjects.info.UserCurrencyInfo;
import com.pellalix.budget.businessobjects.list.BudgetItemInfo;
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.businessservices.businessdto.BudgetPlanItemAmountUpdate;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;
import java.util.List;

public class EditBudgetPlanItemFragment extends AppFragment implements View.OnClickListener, NumberInputStateListener {

    public static final String KEY_BUDGET_PLAN_ID = "KEY_BUDGET_PLAN_ID";
    public static final String KEY_BUDGET_ITEM_ID = "KEY_BUDGET_ITEM_ID";
    /**
     * Format applied to the read-only actual amount of each row.
     */
    private static final FormatSpec ITEM_PLANNING_ACTUAL = FormatSpec.forFlags(4);
    @BindView(R.id.Fragment_EditBudgetItemAmounts_ItemTitle)
    private TextView itemTitle;
    @BindView(R.id.Fragment_EditBudgetItemAmounts_AmountsTable)
    private ViewGroup amountsTable;
    @BindView(R.id.Fragment_EditBudgetItemAmounts_TransactionsList)
    private View bottomSection;
    @BindView(R.id.Fragment_EditBudgetItemAmounts_TransactionsListDivider)
    private View bottomSectionDivider;
    private ID budgetPlanId;
    private ID budgetItemId;
    private AmountFormatter amountFormatter;
    /**
     * Shared by all three message filters registered in onViewCreated; failed messages are
     * ignored, and a successful one rebuilds every row from the business service.
     */
    private final MessageListener updateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage message) {
            if (message.isSuccess()) {
                fillView();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both IDs are read once here and used by fillView, the message filters and the click
        // handlers, so they must be set before onViewCreated runs.
        this.budgetPlanId = BundleUtil.getId(getArguments(), KEY_BUDGET_PLAN_ID);
        this.budgetItemId = BundleUtil.getId(getArguments(), KEY_BUDGET_ITEM_ID);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Edit item planned amounts");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_edit_budget_item_amounts, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before fillView, which writes into the bound fields itemTitle and
        // amountsTable.
        ViewBinder.bindViews(this, view);
        fillView();

        // Removed again in onDestroyView, so callbacks only reach this fragment while its view
        // exists.
        AppViewContext.getInstance(this).addNumberInputStateListener(this);
        this.getMessagingService().newFilter().withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.BudgetPlan_ItemAmount_Currency).withId(budgetPlanId)
                .registerListener(this.updateListener);
        this.getMessagingService().newFilter().withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.BudgetItem).withId(budgetItemId)
                .registerListener(this.updateListener);
        // This filter has no ID, so a change to any user currency refreshes the rows, which
        // matters because the set of user currencies decides which rows get a clear button.
        this.getMessagingService().newFilter().withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.UserCurrency)
                .registerListener(this.updateListener);
        view.findViewById(R.id.Fragment_EditBudgetItemAmounts_TransactionsList).setOnClickListener(this);
    }

    @Override
    public void onNumberInputStateChanged(boolean numberInputEnabled) {
        // While number input is enabled, the transactions link and its divider are hidden
        // together.
        bottomSection.setVisibility(numberInputEnabled ? View.GONE : View.VISIBLE);
        bottomSectionDivider.setVisibility(numberInputEnabled ? View.GONE : View.VISIBLE);
    }


    /**
     * Rebuilds every row from stored data; it runs on view creation, after each successful change
     * message and after a clear click, and any exception goes to handleException and stops filling
     * the remaining rows.
     */
    private void fillView() {
        try {
            BudgetItemInfo budgetItem = getBusinessService().getBudgetItem(budgetItemId);
            // Decides below whether the planned fields accept input.
            boolean editingEnabled = getBusinessService().isBudgetPermissionEnabledForMe(budgetItem.getBudgetId(), 2);
            checkNotNull(budgetItem);
            final String itemName = budgetItem.getName();
            itemTitle.setText(itemName);

            List<BudgetPlanItemAmountInfo> amounts = getBusinessService().getPlanItemAmountsForPlanAndItem(budgetPlanId, budgetItemId, false);
            amountFormatter = getBusinessService().getAmountFormatter();
            // Sized to amounts.size() row views of the line layout, so that getChildAt(i) below
            // finds a row for each amount.
            ViewGroupUtils.expandCapacity(amountsTable, amounts.size(), R.layout.fragment_edit_budget_item_amounts_line, false);

            List<UserCurrencyInfo> userCurrencyInfos = getBusinessService().getUserCurrencies();
            for (int i = 0; i < amounts.size(); ++i) {
                final BudgetPlanItemAmountInfo amount = amounts.get(i);
                final boolean firstRow = i == 0;
                boolean involved;
                // The first row always counts as involved; any other row counts only if its
                // currency is one of the user's currencies. Example: user currencies {A, B} and
                // rows [X, A, C] give involved, involved, not involved, so only the C row gets a
                // clear button.
                if (firstRow) {
                    involved = true;
                } else {
                    involved = false;
                    for (UserCurrencyInfo userCurrencyInfo : userCurrencyInfos) {
                        if (userCurrencyInfo.getCurrencyId() == amount.getCurrencyId()) {
                            involved = true;
                        }
                    }
                }
                final boolean isFirst = i == 0;
                View line = amountsTable.getChildAt(i);
                final NumberEditText planned = (NumberEditText) findView(line, R.id.Fragment_Planning_TotalAmount_PlannedValue);
                final TextView actual = (TextView) findView(line, R.id.Fragment_Planning_TotalAmount_ActualValue);
                final View clearButton = findView(line, R.id.btnClear);
                if (involved) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // A new listener is attached on every fill and captures this pass's amount, so
                    // clearing always targets the row's current currency.
                    clearButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                BudgetPlanItemAmountUpdate data = new BudgetPlanItemAmountUpdate();
                                data.budgetPlanId = budgetPlanId;
                                data.budgetItemId = budgetItemId;
                                data.currencyId = amount.getCurrencyId();
                                data.amount = BigDecimal.ZERO;
                                getBusinessService().deleteBudgetPlanItemAmount(data);
                            } catch (Exception e) {
                                handleException(e);
                            }
                            // Runs after a failed delete too, so the rows show what is actually
                            // stored.
                            fillView();
                        }
                    });
                }

                planned.setCurrencyCode(amountFormatter.getCurrencyCode(amount.getCurrencyId()));
                planned.setValue(amounts.get(i).getAmount());
                planned.setEnabled(editingEnabled);
                // Saves on each value change without calling fillView; a refresh arrives only
                // through a change message.
                planned.setInputListener(new NumberEditText.InputListener() {
                    @Override
                    public boolean onInputValueChanged(BigDecimal newValue) {
                        try {
                            BudgetPlanItemAmountUpdate data = new BudgetPlanItemAmountUpdate();
                            data.budgetPlanId = budgetPlanId;
                            data.budgetItemId = budgetItemId;
                            data.currencyId = amount.getCurrencyId();
                            data.amount = newValue;
                            // The first row is never deleted: null or zero there is saved; on any
                            // other row it deletes the amount for that currency. Example: entering
                            // 0 in row 0 saves 0, while entering 0 in row 2 removes that row's
                            // amount.
                            if (!isFirst && DecimalUtils.isNullOrZero(newValue)) {
                                getBusinessService().deleteBudgetPlanItemAmount(data);
                            } else {
                                getBusinessService().saveBudgetPlanItemAmount(data);
                            }
                        } catch (Exception e) {
                            handleException(e);
                        }
                        // Recolors from the value just entered rather than the stored one, so the
                        // color follows the input even if saving failed.
                        fillActualColor(actual, amount.getActualAmount(), newValue);
                        return false;
                    }
                });
                actual.setText(amountFormatter.formatAmount(amount.getCurrencyId(), amount.getActualAmount(), ITEM_PLANNING_ACTUAL));
                // Uses the field's current value as the planned side of the comparison.
                fillActualColor(actual, amount.getActualAmount(), planned.getValue());
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /** Colors the actual amount by comparing it with the planned amount. */
    private void fillActualColor(TextView v, BigDecimal actual, BigDecimal planned) {
        v.setTextColor(AmountColorUtils.getAmountColorWithCompareTo(getActivity(), actual, planned, true));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // One release covers all three filters because they share this listener.
        this.getMessagingService().releaseListener(updateListener);
        AppViewContext.getInstance(this).removeNumberInputStateListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the transactions link is wired to this handler in onViewCreated.
        if (v.getId() == R.id.Fragment_EditBudgetItemAmounts_TransactionsList) {
            getAnalyticsAgent().viewClicked("Transactions list");
            Intent intent = new Intent(getActivity(), BudgetItemTransactionsListActivity.class);
            // Only the item ID is passed; the transaction list gets no plan ID.
            BundleUtil.put(intent, KEY_BUDGET_ITEM_ID, budgetItemId);
            startActivity(intent);
        }
    }

}
