/*
 * Holds one user account record as an AsyncSendableEntity, exposing its version time and asking a
 * DictionaryReferenceChecker to validate its status.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.common.util.StringUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendableEntity;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;

import org.joda.time.DateTime;

public class UserAccount implements AsyncSendableEntity {

    public ID id;
    public String firstName;
    public String lastName;
    public Integer status;
    public String alias;

    public DateTime versionTime;

    public String getFullNameLower() {
        // toLowerCase with no locale argument uses the default locale, so the result can differ
        // between locales.
        return StringUtils.concat(" ", firstName, lastName).toLowerCase();
    }

    @Override
    public DateTime getVersionTime() {
        return versionTime;
    }

    @Override
    public void setVersionTime(DateTime dateTime) {
        this.versionTime = dateTime;
    }

    @Override
    public void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception {
		// Only status is checked, and it is checked as a friend status; any exception from the
		// checker propagates to the caller.
		checker.validateFriendStatus(this.status);
    }
}
