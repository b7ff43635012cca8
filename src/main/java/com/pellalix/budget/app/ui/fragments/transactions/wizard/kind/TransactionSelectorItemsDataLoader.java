/*
 * Produces the selector's data for one request: it fetches the selected budget's subscription
 * status, configures a TransactionKindSelectorListBuilder from the request, and adds entries in a
 * fixed order that becomes the on-screen order. Shortcut entries are added last, based on how many
 * budgets allow transactions.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.kind;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.loader.ILoader;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.common.Spec;
import com.pellalix.budget.core.BeanContext;

import java.util.List;

class TransactionSelectorItemsDataLoader implements ILoader<TransactionSelectorItemsRequest, TransactionSelectorItemsResult> {
    @Override
    public TransactionSelectorItemsResult onLoadData(BeanContext context, TransactionSelectorItemsRequest req) throws Exception {
        TransactionSelectorItemsResult res = new TransactionSelectorItemsResult();

        res.status = context.getBusinessService().getSubscriptionStatusForBudget(req.selectedBudgetId);

        TransactionKindSelectorListBuilder builder = new TransactionKindSelectorListBuilder(context.getBusinessService());

        // Set before any add call, because the builder's kind filter reads the item's type.
        if (req.forceBudgetItemId != null) {
            builder.setBudgetItemId(req.forceBudgetItemId);
        }
        builder.setSkipPreFilled(req.disablePreFill);
        // At most one flag is true, since both come from the sign of one balance change; when both
        // are false, every kind is kept.
        if (req.onlyBalancePositive) {
            builder.setOnlyKinds(4, 2);
        }
        if (req.onlyBalanceNegative) {
            builder.setOnlyKinds(1, 3, 9);
        }

        builder.setBudgetId(req.selectedBudgetId);


        builder.addKindItem(1);
        Spec.TransactionPreFill costPreFill = Spec.TransactionPreFill.Cost;
        // Only the cost pre-fill outcome is reported back in the result.
        res.havePreFilledExpenses = builder.addPreFilledItems(costPreFill.kindId, costPreFill.maxCount);
        builder.addKindItem(5, context.getContext().getString(R.string.Transaction_Transfer));
        builder.addKindItem(4);
        Spec.TransactionPreFill incomePreFill = Spec.TransactionPreFill.Income;
        builder.addPreFilledItems(incomePreFill.kindId, incomePreFill.maxCount);
        builder.addKindItem(3);
        // Commission pre-fills are capped at 3 entries.
        builder.addCommissionPreFills(3);
        builder.addKindItem(2);
        builder.addKindItem(9);
        builder.addHelpItem();

        List<BudgetListItem> addShortcutsWithBudget = context.getBusinessService().getBudgets(BudgetFilter.PerformTransactionsAndActual, req.forceBudgetItemId);
        // One matching budget adds only the budget-less shortcut; two or more also add the
        // shortcut for the selected budget.
        if (addShortcutsWithBudget.size() > 0) {
            builder.addShortcutItem(false);
        }
        if (addShortcutsWithBudget.size() > 1) {
            builder.addShortcutItem(true);
        }

        res.items = builder.getList();

        return res;
    }
}
