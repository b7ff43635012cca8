/*
 * Represents one permission row tying a user to an account with a permission type and an enabled
 * flag. getKey builds a Key from those three identifiers, and Key overrides equals and hashCode
 * over the same three fields. Two rows for the same user, account and type therefore match in
 * hash-based collections whatever their flag or version. Dictionary checking covers only the
 * permission type.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.HashUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendableEntity;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;

import org.joda.time.DateTime;

public class AccountPermission implements AsyncSendableEntity {

    public ID accountId;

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
        return new Key(userId, accountId, permissionTypeId);
    }

    public static class Key {

        public final ID userId;

        public final ID accountId;

        public final Integer permissionTypeId;

        public Key(ID userId, ID accountId, Integer permissionTypeId) {
            super();
            this.userId = userId;
            this.accountId = accountId;
            this.permissionTypeId = permissionTypeId;
        }

        @Override
        public boolean equals(Object o) {
            // Any non-Key argument, null included, yields false because instanceof is false for
            // null.
            if (o instanceof Key) {
                Key k2 = (Key) o;
                return CompareUtils.isEquals(accountId, k2.accountId)
                        && CompareUtils.isEquals(permissionTypeId, k2.permissionTypeId)
                        && CompareUtils.isEquals(userId, k2.userId);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // XOR mixes the three field hashes without regard to order, while equals still
            // compares each field with its own counterpart, so equal keys always hash alike.
            int hash = HashUtils.hashObject(accountId) ^ HashUtils.hashObject(permissionTypeId) ^ HashUtils.hashObject(userId);
            return hash;
        }
    }

    @Override
    public void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception {
        checker.validateAccountPermissionType(permissionTypeId);
    }

}
