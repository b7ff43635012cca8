/*
 * Holds one user setting as a name, a type and a string value with a version time, and keys it by
 * the pair of type and name. It has no dictionary references, so its check does nothing.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.HashUtils;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendableEntity;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;

import org.joda.time.DateTime;

public class UserSettings implements AsyncSendableEntity {

    public String name;
    public String type;
    public String value;
    public DateTime versionTime;

    @Override
    public DateTime getVersionTime() {
        return versionTime;
    }

    @Override
    public void setVersionTime(DateTime dateTime) {
        this.versionTime = dateTime;
    }

    public Key getKey() {
        // Key takes type first and name second, the reverse of the field order above.
        return new Key(type, name);
    }

    @Override
    public void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception {

    }

    public static class Key {
        public final String type;
        public final String name;

        public Key(String type, String name) {
            this.type = type;
            this.name = name;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Key)) {
                return false;
            }

            Key other = (Key) obj;

            return CompareUtils.isEquals(type, other.type) && CompareUtils.isEquals(name, other.name);
        }

        @Override
        public int hashCode() {
            // XOR makes the hash symmetric, so a key with type and name swapped gets the same
            // hash. equals still tells such keys apart because it compares each field only with
            // its own counterpart.
            return HashUtils.hashObject(type) ^ HashUtils.hashObject(name);
        }
    }
}
