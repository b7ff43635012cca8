/*
 * Holds one translated string for a pair of name id and language id, and builds a Key from that
 * pair so the pair can be compared and hashed as a value.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.HashUtils;

public class NameTranslation {

    public Integer nameId;
    public String value;
    public Integer languageId;

    public Long rowVer;

    public Key getKey() {
        return new Key(nameId, languageId);
    }

    public static class Key {
        public final int nameId;
        public final int languageId;

        public Key(int nameId, int languageId) {
            this.nameId = nameId;
            this.languageId = languageId;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Key)) {
                return false;
            }

            Key other = (Key) obj;

            return CompareUtils.isEquals(nameId, other.nameId) && CompareUtils.isEquals(languageId, other.languageId);
        }

        @Override
        public int hashCode() {
            // Multiplication binds before XOR, so this is (65535 times the hash of nameId) XOR the
            // hash of languageId. Equal keys give equal hashes because both parts come only from
            // the fields that equals compares.
            return 65535 * HashUtils.hashObject(nameId) ^ HashUtils.hashObject(languageId);
        }
    }
}
