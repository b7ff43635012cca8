/*
 * Turns the user's choices in the pre-fill tree into wizard items. initExpenses and initIncomes
 * each replace the whole expenses or incomes list, type 1 or 2, with newly converted items, so
 * earlier edits to that list are discarded. Conversion walks the tree depth-first, skips
 * unselected items together with their subtrees, and gives each kept item a new id from the
 * business service.
 */
package com.pellalix.budget.app.ui.activities.budget.wizard;

import com.pellalix.budget.app.ui.fragments.budgets.creator.BudgetWizardPreFillItemsFragment;
import com.pellalix.budget.app.ui.fragments.budgets.creator.PreFillItemsTree;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

import java.util.LinkedList;
import java.util.List;

/**
 * BudgetWizardPreFillItemsFragment controller
 */
class BudgetWizardPreFillItemsFragmentController implements BudgetWizardPreFillItemsFragment.Controller {

    private BudgetWizardData data;
    private BusinessService businessService;

    @Override
    public void onCreate(BeanContext context, BudgetWizardPreFillItemsFragment fragment) {
        BudgetCreatorWizardActivity activity = (BudgetCreatorWizardActivity) fragment.getActivity();
        this.data = activity.getBudgetWizardData();
        this.businessService = context.getBusinessService();
    }

    @Override
    public void initExpenses(PreFillItemsTree items) {
        List<BudgetItemForWizard> converted = convert(items, 1);
        data.setExpenses(converted);
    }

    @Override
    public void initIncomes(PreFillItemsTree items) {
        List<BudgetItemForWizard> converted = convert(items, 2);
        data.setIncomes(converted);
    }

    /**
     * Top-level items get a null parent and their tree index as sort order, so skipped siblings
     * leave gaps: keeping indexes 0 and 2 gives orders 0 and 2; the list screen's move step
     * renumbers such gaps.
     */
    private List<BudgetItemForWizard> convert(PreFillItemsTree items, int transactionTypeId) {
        List<BudgetItemForWizard> result = new LinkedList<BudgetItemForWizard>();
        for(int i = 0; i < items.getItemsCount(); i++) {
            PreFillItemsTree.Item item = items.getItemAt(i);
            append(result, item, null, i, transactionTypeId);
            
        }
        
        return result;
   }
    
    /**
     * The parent is added before its children, so the result is in pre-order, and its freshly
     * generated id becomes the children's parentId.
     */
    private void append(List<BudgetItemForWizard> result, PreFillItemsTree.Item item, ID parentId, int sortOrder, int transactionTypeId) {
        if (item.isSelected()) {

            try {
                ID id = businessService.generateId();

                BudgetItemForWizard wizardItem = new BudgetItemForWizard(id, transactionTypeId);
                wizardItem.name = item.getName();
                wizardItem.sortOrder = sortOrder;
                wizardItem.parentId = parentId;
                result.add(wizardItem);

                for (int i = 0; i < item.getSubItemsCount(); i++) {
                    PreFillItemsTree.Item subItem = item.getSubItemAt(i);
                    append(result, subItem, id, i, transactionTypeId);
                }
            } catch(Exception e) {
                // A failure anywhere aborts the whole conversion before the setter runs, so the
                // previous list stays in place.
                throw new RuntimeException(e);
            }
        }
    }
}
