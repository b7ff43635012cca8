/*
 * Represents one permission row granting a user a permission type on a budget, with an enabled
 * flag. getKey copies the user, budget and type into a Key whose equals and hashCode use exactly
 * those three fields. The same grant can then be located in hash-based collections whatever its
 * flag or version. Only the permission type goes through dictionary checking.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.HashUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendableEntity;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;

import org.joda.time.DateTime;

public class BudgetPermission implements AsyncSendableEntity {

    public ID budgetId;

    public ID userId;

    public Integer permissionTypeId;

    public Boolean isEnabled;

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
        return new Key(userId, budgetId, permissionTypeId);
    }

    public static class Key {

        public final ID userId;

        public final ID budgetId;

        public final Integer permissionTypeId;

        public Key(ID userId, ID budgetId, Integer permissionTypeId) {
            super();
            this.userId = userId;
            this.budgetId = budgetId;
            this.permissionTypeId = permissionTypeId;
        }

        @Override
        public boolean equals(Object o) {
            // A null or foreign argument fails the instanceof test and compares unequal.
            if (o instanceof Key) {
                Key k2 = (Key) o;
                return CompareUtils.isEquals(budgetId, k2.budgetId)
                        && CompareUtils.isEquals(permissionTypeId, k2.permissionTypeId)
                        && CompareUtils.isEquals(userId, k2.userId);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Equal keys give equal hashes because both sides combine the same three fields; XOR
            // mixes them without regard to order.
            int hash = HashUtils.hashObject(budgetId) ^ HashUtils.hashObject(permissionTypeId) ^ HashUtils.hashObject(userId);
            return hash;
        }
    }

    @Override
    public void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception {
        checker.validateBudgetPermissionType(permissionTypeId);
    }
}
