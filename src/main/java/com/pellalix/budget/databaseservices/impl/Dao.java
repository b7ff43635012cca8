/*
 * Generic base for single-table access: a subclass names its table, lists its columns and maps one
 * result row to an entity, while the public methods run reads and writes on that table through the
 * shared Database. Each query selects the column array built once in the constructor, reads rows
 * through onRead and then closes the result. The constructor calls the abstract getTableName and
 * onReadColumns, so subclass versions run before the subclass's own fields are assigned and must
 * not rely on them.
 */
package com.pellalix.budget.databaseservices.impl;

import android.content.Context;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.api.Values;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.ArrayList;
import java.util.List;

public abstract class Dao<E> {
	private final String[] columns;
	private final Context context;
	private final Database db;
	private final String tableName;
	
	public Dao(Data data) {
		this.context = data.getContext();
		this.db = data.getDb();
		this.tableName = getTableName();
		this.columns = createColumns();
	}
	
	/**
	 * Keeps the order in which onReadColumns adds names; that order is the column order passed to
	 * every query.
	 */
	private String[] createColumns() {
		ArrayList<String> columns = new ArrayList<String>(); 
		onReadColumns(columns);
		
		String[] result = new String[columns.size()];
		columns.toArray(result);
		
		return result;
	}
	
	private E read(QueryResult result) {
		return onRead(result);
	}
	
	private List<E> readToList(QueryResult result) throws DatabaseException {
		// Presized to the row count so the list does not grow while rows are added.
		List<E> list = new ArrayList<E>(result.getCount());
		while(result.moveToNext())
			list.add(read(result));
		
		result.close();
		return list;
	}
	
	private E readFirstAndClose(QueryResult result) throws DatabaseException {
		// Stays null when no row matches; if several rows match, only the first is read.
		E first = null;
		if (result.moveToNext())
			first = read(result);
		
		result.close();
		return first;
	}
	
	/**
	 * Unlike readFirstAndClose, an empty result is an error: the result is closed first, then an
	 * unchecked RuntimeException is thrown rather than a DatabaseException.
	 */
	private E readFirstNotNullAndClose(QueryResult result) throws DatabaseException {
		if (!result.moveToNext()) {
			result.close();
			throw new RuntimeException("QueryResult is empty");
		}
		
		E first = read(result);
		result.close();
		
		return first;
	}
	
	
	
	protected abstract String getTableName();
	protected abstract void onReadColumns(ArrayList<String> columns);
	/**
	 * Called once per row, with the result already positioned on that row by moveToNext.
	 */
	public abstract E onRead(QueryResult result);
	
	public List<E> query(String whereStatement, Object... whereArgs) throws DatabaseException {
		return readToList(db.query(tableName, columns, whereStatement, whereArgs));
	}
	
	public E querySingleRow(String whereStatement, Object... whereArgs) throws DatabaseException {
		return readFirstAndClose(db.query(tableName, columns, whereStatement, whereArgs));
	}

	public E querySingleRowNotNull(String whereStatement, Object... whereArgs) throws DatabaseException {
		return readFirstNotNullAndClose(db.query(tableName, columns, whereStatement, whereArgs));
	}

	public void insert(Values values) throws DatabaseException {
		db.insert(tableName, values);
	}

	public void insertOrReplace(Values values) throws DatabaseException {
		db.insertOrReplace(tableName, values);
	}

	/**
	 * Returns the count that db.update reports; insert and insertOrReplace return nothing.
	 */
	public int update(Values values, String whereStatement, Object... whereArgs) throws DatabaseException {
		return db.update(tableName, values, whereStatement, whereArgs);
	}

	public int delete(String whereStatement, Object... whereArgs) throws DatabaseException {
		return db.delete(tableName, whereStatement, whereArgs);
	}
}
