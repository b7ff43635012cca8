/*
 * Holds the sync flags for one primary key: a pending load from the server, whether to notify when
 * that load lands, and a local change waiting to be sent. All start false, and only package code
 * can set them.
 */
package com.pellalix.budget.databaseservices.db.orm;

public class AsyncAttrs<PK> {

	private final PK pk;
	private boolean needLoad = false;
	private boolean needSend = false;
	private boolean notifyOnLoad = false;

	AsyncAttrs(PK pk) {
		this.pk = pk;
	}

	public PK getPrimaryKey() {
		return pk;
	}

	void setNeedLoad(boolean needLoad) {
		this.needLoad = needLoad;
	}

	void setNeedSend(boolean needSend) {
		this.needSend = needSend;
	}

	void setNotifyOnLoad(boolean notifyOnLoad) {
		this.notifyOnLoad = notifyOnLoad;
	}

	public boolean isNeedLoad() {
		return needLoad;
	}

	public boolean isNeedSend() {
		return needSend;
	}

	public boolean isNotifyOnLoad() {
		return notifyOnLoad;
	}

}
