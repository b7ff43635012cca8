/*
 * Hands one pending load, its key and notify flag, to the caller and takes the server's answer. A
 * non-null entity is stored via saveAfterLoad, while null means deleted on the server and goes to
 * deleteAfterLoad. Database errors are rethrown as RemoteException.
 */
package com.pellalix.budget.databaseservices.db.orm;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class AsyncLoadData<E, PK> {
	private final PK loadKeys;
	private final boolean notifyOnLoad;
	private final AsyncEntityDao<E, PK> dao;

	AsyncLoadData(AsyncEntityDao<E, PK> dao, PK loadKeys, boolean notify) {
		this.dao = dao;
		this.loadKeys = loadKeys;
		this.notifyOnLoad = notify;
	}

	public boolean isNotifyOnLoad() {
		return notifyOnLoad;
	}

	public PK getKey() {
		return loadKeys;
	}

	public void setLoadResult(E entity) throws RemoteException {
		try {

			if (entity != null) {
				dao.saveAfterLoad(entity);
			} else {
				dao.deleteAfterLoad(loadKeys);
			}

		} catch (DatabaseException ex) {
			throw RemoteException.from(ex);
		}
	}

}
