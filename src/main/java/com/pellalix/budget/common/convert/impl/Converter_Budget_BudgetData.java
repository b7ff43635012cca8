/*
 * Exposes a stored budget through the BudgetInfo interface. It keeps a reference to the budget
 * entity and reads each value from it on every getter call, so the wrapper always reflects the
 * entity's current fields.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.businessobjects.BudgetInfo;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;

public class Converter_Budget_BudgetData extends Converter<Budget, BudgetInfo>
{
    @Override
    protected BudgetInfo performConvert(Budget from) throws Exception
    {
        return new BudgetDataImpl(from);
    }

    private static class BudgetDataImpl implements BudgetInfo
    {
        /**
         * This is the entity itself, held by reference rather than copied, so changes made to it
         * after conversion show up through the getters.
         */
        private final Budget budget;

        BudgetDataImpl(Budget budget)
        {
            this.budget = budget;
        }

        @Override
        public ID getId()
        {
            return budget.id;
        }

        @Override
        public String getName()
        {
            return budget.name;
        }

        @Override
        public String getDescription()
        {
            return budget.description;
        }

        @Override
        public ID getOwnerId()
        {
            return budget.ownerId;
        }

        @Override
        public boolean isActual()
        {
            return budget.isActual;
        }
    }
}
