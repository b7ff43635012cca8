/*
 * Holds one budget item, which can point at a parent item through parentId. The item is made
 * rearrangeable by exposing sortOrder through the Rearrangeable accessors. Its transaction type is
 * the only field submitted for dictionary checking.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.common.util.rearrange.Rearrangeable;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendableEntity;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;

import org.joda.time.DateTime;

public class BudgetItem implements AsyncSendableEntity, Rearrangeable {

    public ID id;

    public ID budgetId;

    public Integer transactionTypeId;

    public String name;

    public Boolean isActual;

    public ID parentId;

    public Integer sortOrder;

    public DateTime versionTime;

    @Override
    public void setVersionTime(DateTime versionTime) {
        this.versionTime = versionTime;
    }

    @Override
    public DateTime getVersionTime() {
        return versionTime;
    }

    @Override
    public void setSortOrder(int order) {
        this.sortOrder = order;
    }

    @Override
    public int getSortOrder() {
        // Unboxes the Integer field, so calling this before sortOrder has been set throws a
        // NullPointerException.
        return sortOrder;
    }

    @Override
    public void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception {
        checker.validateBudgetTransactionType(transactionTypeId);
    }

}
