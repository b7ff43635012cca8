/*
 * Builds budget list rows that know whether the current user owns the budget. The converter
 * resolves the owner User and the ownership flag through the business service. The row then
 * derives its owner label and its combined name-with-owner text from those two values and the
 * budget entity, which it keeps by reference.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.app.system.analytics.AnalyticsSelectable;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;

public class Converter_Budget_BudgetListItem extends Converter<Budget, BudgetListItem>
{
    private final BusinessService businessService;

    public Converter_Budget_BudgetListItem(BusinessService businessService)
    {
        this.businessService = businessService;
    }

    @Override
    protected BudgetListItem performConvert(Budget budget) throws Exception
    {
        // Ownership is decided by comparing the current user's id with budget.ownerId through
        // equals, separately from the owner lookup. A budget can therefore count as the current
        // user's even when the owner lookup returns null.
        User owner = businessService.getUserById(budget.ownerId);
        boolean iAmOwner = businessService.getMyUserId().equals(budget.ownerId);
        return new BudgetListItemImpl(iAmOwner, budget, owner);
    }

    private static class BudgetListItemImpl implements BudgetListItem, AnalyticsSelectable
    {
        private final boolean isIAmOwner;
        private final Budget budget;
        private final User owner;

        BudgetListItemImpl(boolean isIAmOwner, Budget budget, User owner)
        {
            this.isIAmOwner = isIAmOwner;
            this.budget = budget;
            this.owner = owner;
        }

        @Override
        public Object getUniqueSelectedId()
        {
            return getId();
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
        public ID getOwnerId()
        {
            return budget.ownerId;
        }

        @Override
        public boolean isActual()
        {
            return budget.isActual;
        }

        @Override
        public boolean isIAmOwner()
        {
            return isIAmOwner;
        }

        @Override
        public String getOwnerName()
        {
            // Gives the empty string when the owner could not be resolved, never null.
            return owner == null ? "" : owner.getDisplayableName();
        }

        @Override
        public String getNameWithOwner()
        {
            // The owner is appended only for a budget owned by someone else whose owner is known.
            // Example: a budget named Home owned by another user with displayable name X gives
            // "Home (X)". The current user's own budgets, and budgets with an unresolved owner,
            // give just the name.
            if (isIAmOwner() || owner == null)
            {
                return getName();
            }

            return getName() + " (" + getOwnerName() + ")";
        }
    }
}
