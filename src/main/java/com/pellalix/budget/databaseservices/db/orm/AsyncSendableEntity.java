/*
 * Marks entities whose user saves must be sent. AsyncEntityDao.save stamps the version time, which
 * orders the send queue oldest first.
 */
package com.pellalix.budget.databaseservices.db.orm;

import com.pellalix.budget.syncservices.runnable.DictionaryReferenceHolder;

import org.joda.time.DateTime;

public interface AsyncSendableEntity extends DictionaryReferenceHolder {

	DateTime getVersionTime();

	void setVersionTime(DateTime time);

}
