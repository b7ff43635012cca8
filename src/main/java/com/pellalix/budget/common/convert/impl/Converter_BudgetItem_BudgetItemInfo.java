/*
 * Exposes a BudgetItem row through the BudgetItemInfo interface without copying it. Each getter
 * reads the wrapped row on every call, so edits made to the row after conversion show through the
 * info object.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.businessobjects.list.BudgetItemInfo;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;

public class Converter_BudgetItem_BudgetItemInfo extends Converter<BudgetItem, BudgetItemInfo> {
    @Override
    protected BudgetItemInfo performConvert(BudgetItem from) throws Exception {
        return new BudgetItemInfoImpl(from);
    }

    private static class BudgetItemInfoImpl implements BudgetItemInfo {

        /**
         * Held by reference; the view only reads it and never changes it.
         */
        private final BudgetItem item;

        BudgetItemInfoImpl(final BudgetItem item) {
            this.item = item;
        }

        @Override
        public ID getId() {
            return this.item.id;
        }

        @Override
        public int getTypeId() {
            // The interface's type id is the row's transactionTypeId.
            return this.item.transactionTypeId;
        }

        @Override
        public ID getParentId() {
            return this.item.parentId;
        }

        @Override
        public ID getBudgetId() {
            return this.item.budgetId;
        }

        @Override
        public String getName() {
            return this.item.name;
        }

        @Override
        public boolean isActual() {
            return this.item.isActual;
        }

        @Override
        public int getSortOrder() {
            return this.item.sortOrder;
        }
    }
}
