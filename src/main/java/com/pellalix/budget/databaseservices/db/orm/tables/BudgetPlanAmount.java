/*
 * Holds the planned and reserve amounts of one budget plan for a transaction type and currency.
 * getKey builds a Key from the plan, type and currency, so rows for the same combination match in
 * equals and hashCode. Both codes are submitted to the dictionary checker.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.HashUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendableEntity;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class BudgetPlanAmount implements AsyncSendableEntity {

    public ID budgetPlanId;

    public Integer transactionTypeId;

    public Integer currencyId;

    public BigDecimal amount;

    public BigDecimal reserveAmount;

    public Boolean isActual;

    public DateTime versionTime;

    @Override
    public DateTime getVersionTime() {
        return versionTime;
    }

    @Override
    public void setVersionTime(DateTime versionTime) {
        this.versionTime = versionTime;
    }

    public Key getKey() {
        return new Key(budgetPlanId, transactionTypeId, currencyId);
    }

    public static class Key {

        public final ID budgetPlanId;

        public final Integer transactionTypeId;

        public final Integer currencyId;

        public Key(ID budgetPlanId, Integer transactionTypeId, Integer currencyId) {
            super();
            this.budgetPlanId = budgetPlanId;
            this.transactionTypeId = transactionTypeId;
            this.currencyId = currencyId;
        }

        @Override
        public boolean equals(Object o) {
            // Fields are compared pairwise, so keys built from the same three values are equal
            // whatever the entity's amounts or flags.
            if (o instanceof Key) {
                Key k2 = (Key) o;
                return CompareUtils.isEquals(budgetPlanId, k2.budgetPlanId)
                        && CompareUtils.isEquals(transactionTypeId, k2.transactionTypeId)
                        && CompareUtils.isEquals(currencyId, k2.currencyId);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Since + binds tighter than ^, this is the plan hash XOR (type hash + currency hash).
            // transactionTypeId is unboxed to add 4095, so a null type throws a
            // NullPointerException here. Equal keys still hash alike because each side uses the
            // same fields.
            int hash = HashUtils.hashObject(budgetPlanId) ^ HashUtils.hashObject(transactionTypeId + 4095)
                    + HashUtils.hashObject(currencyId);
            return hash;
        }
    }

    @Override
    public void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception {
        checker.validateBudgetTransactionType(transactionTypeId);
        checker.validateCurrency(currencyId);
    }

}
