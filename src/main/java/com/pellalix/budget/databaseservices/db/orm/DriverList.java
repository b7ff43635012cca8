package com.pellalix.budget.databaseservices.db.orm;

import com.pellalix.budget.app.utils.CollectionUtils;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.io.Closeable;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;

/**
 * 
 * Ленивая загрузка на основе AbstractList (получаем методы из AbstractList: iterator, toArray, ...)
 * 
 * Примечание: обертка должна быть закрыта, чтобы освободить результат
 * 
 * 
 */
public class DriverList<T> extends AbstractList<T> implements Closeable {
	private final QueryResult result;
	private final EntityDao<T, ?> dao;
	private final ArrayList<T> innerList = new ArrayList<T>();

	public DriverList(QueryResult result, EntityDao<T, ?> dao) {
		this.result = result;
		this.dao = dao;
	}

	/**
	 * Rows are read on first access and cached. A null slot is read again on the next access. If
	 * the connection closed the result, null is returned.
	 */
	@Override
	public T get(int position) {
		T obj;

		if (innerList.size() > position) {
			obj = innerList.get(position);
		} else {
			obj = null;
		}

		if (obj == null) {
			try {
				/*
				 * To take away the size of the array for 2 times more than the estimate of the capacity (number of elements)
				 */

				CollectionUtils.ensureCapacity(innerList, (position + 100) * 2, result.getCount());

				if (result.isClosedFromConnection()) {
					obj = null;
					innerList.set(position, obj);
				} else {
					result.moveToPosition(position);
					obj = dao.readFromResult(result);
					innerList.set(position, obj);
				}

			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}

		return obj;
	}

	@Override
	public int size() {
		try {
			return result.getCount();
		} catch (DatabaseException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Closing releases the query result. The list must be closed when done.
	 */
	@Override
	public void close() throws IOException {
		try {
			result.close();
		} catch (DatabaseException ex) {
			throw new IOException(ex);
		}
	}

}
