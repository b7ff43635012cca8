/*
 * Adapts a wizard draft item to the BudgetItemInfo interface by reading the draft's fields
 * directly, and pairs it with the budget ID that the draft does not store. It keeps a reference to
 * the draft, so later edits to that draft show through these getters.
 */
package com.pellalix.budget.app.ui.activities.budget.wizard;

import com.pellalix.budget.businessobjects.list.BudgetItemInfo;
import com.pellalix.budget.core.id.ID;

class BudgetItemInfoForWizard implements BudgetItemInfo {

    //
    // Data
    //

    final BudgetItemForWizard budgetItemForWizard;

    final ID budgetId;

    BudgetItemInfoForWizard(BudgetItemForWizard budgetItemForWizard, ID budgetId) {
        this.budgetItemForWizard = budgetItemForWizard;
        this.budgetId = budgetId;
    }

    //
    // Interface
    //

    @Override
    public ID getId() {
        return budgetItemForWizard.id;
    }

    @Override
    public int getTypeId() {
        return budgetItemForWizard.typeId;
    }

    @Override
    public ID getParentId() {
        return budgetItemForWizard.parentId;
    }

    @Override
    public ID getBudgetId() {
        return budgetId;
    }

    @Override
    public String getName() {
        return budgetItemForWizard.name;
    }

    @Override
    public int getSortOrder() {
        return budgetItemForWizard.sortOrder;
    }

    @Override
    public boolean isActual() {
        // Draft items are always reported as actual.
        return true;
    }

}
