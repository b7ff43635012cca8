/*
 * Holds the planned amount for one budget item within one budget plan in one currency. getKey
 * builds a Key from the item, plan and currency, and Key's equals and hashCode use only those
 * fields, so amount, flag and version don't affect matching. Only the currency is
 * dictionary-checked.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.HashUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendableEntity;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class BudgetPlanItemAmount implements AsyncSendableEntity {

    public ID budgetPlanId;

    public ID budgetItemId;

    public Integer currencyId;

    public BigDecimal amount;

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
        // Arguments follow the Key constructor's order, item before plan. Swapping them would
        // still compile, since both are ID, but the resulting keys would no longer match those
        // built here.
        return new Key(budgetItemId, budgetPlanId, currencyId);
    }

    public static class Key {

        public final ID budgetItemId;

        public final ID budgetPlanId;

        public final Integer currencyId;

        public Key(ID budgetItemId, ID budgetPlanId, Integer currencyId) {
            super();
            this.budgetItemId = budgetItemId;
            this.budgetPlanId = budgetPlanId;
            this.currencyId = currencyId;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                Key k2 = (Key) o;
                return CompareUtils.isEquals(budgetItemId, k2.budgetItemId)
                        && CompareUtils.isEquals(budgetPlanId, k2.budgetPlanId)
                        && CompareUtils.isEquals(currencyId, k2.currencyId);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // XOR over the three field hashes keeps equal keys hashing alike, as equals compares
            // the same three fields.
            int hash = HashUtils.hashObject(budgetItemId) ^ HashUtils.hashObject(budgetPlanId)
                    ^ HashUtils.hashObject(currencyId);
            return hash;
        }
    }

    @Override
    public void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception {
        checker.validateCurrency(currencyId);
    }

}
