/*
 * Wraps one entity waiting to be sent. setResultEntity stores the server's returned version with
 * all flags cleared, or deletes the local entity when the server returns null. The key is derived
 * from the sent entity on every call.
 */
package com.pellalix.budget.databaseservices.db.orm;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class AsyncSendData<E, PK> {

	private final E sendEntity;
	private final AsyncEntityDao<E, PK> dao;

	AsyncSendData(AsyncEntityDao<E, PK> dao, E entity) {
		this.dao = dao;
		this.sendEntity = entity;
	}

	public E getSendEntity() {
		return sendEntity;
	}

	public PK getKey() {
		return dao.extractKey(sendEntity);
	}

	public void setResultEntity(E entity) throws RemoteException {
		try {

			if (entity != null) {
				dao.saveAfterSend(entity);
			} else {
				dao.deleteAfterSend(sendEntity);
			}

		} catch (DatabaseException ex) {
			throw RemoteException.from(ex);
		}
	}

}
