/*
 * Holds one budget row as public fields with no behavior beyond the AsyncSendableEntity contract:
 * versionTime is read and written through its accessors, and only typeId is submitted to the
 * dictionary checker, as a budget type.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendableEntity;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;

import org.joda.time.DateTime;

public class Budget implements AsyncSendableEntity {

    public ID id;

    public ID ownerId;

    public Integer typeId;

    public String name;

    public String description;

    public Boolean isActual;

    public Boolean isTrialAvailable;

    public DateTime accessExpirationTime;

    public DateTime versionTime;

    @Override
    public DateTime getVersionTime() {
        return versionTime;
    }

    @Override
    public void setVersionTime(DateTime versionTime) {
        this.versionTime = versionTime;
    }

    @Override
    public void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception {
        checker.validateBudgetType(typeId);
    }

}
