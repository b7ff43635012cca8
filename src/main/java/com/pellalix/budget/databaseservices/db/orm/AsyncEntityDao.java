/*
 * Adds to EntityDao a service table of per-key sync flags: NeedLoad and NotifyOnLoad, plus
 * NeedSend for sendable types. A user save stamps the version time and marks NeedSend. Server
 * answers come back through AsyncLoadData and AsyncSendData into the after-load and after-send
 * methods, each of which commits or rolls back. A service row exists only while at least one flag
 * is true. getNextLoadEntity and getNextSendEntity walk the flagged rows one at a time with LIMIT
 * 1 OFFSET queries built once in the constructor.
 */
package com.pellalix.budget.databaseservices.db.orm;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.api.Values;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import org.joda.time.DateTime;

/**
 * 
 * Для Public Sync, тут не храним вообще ничего, кроме статуса одна ли она с сервером или нет.
 * 
 */
public abstract class AsyncEntityDao<E, PK> extends EntityDao<E, PK> {

	private static final String NEED_LOAD = "NeedLoad";
	private static final String NOTIFY_ON_LOAD = "NotifyOnLoad";
	private static final String NEED_SEND = "NeedSend";

	private final Database db;
	private final String table;
	private final String serviceTable;

	private final String[] keyColumns;
	/**
	 * Key columns qualified with the service table name, because the join in makeFilteredQuery
	 * holds the same key column names in both tables.
	 */
	private final String[] keyColumnsPrefixed;
	/**
	 * Column order matters: getAsyncAttrsByKey reads the flags back positionally in exactly this
	 * order.
	 */
	private final String[] onlyAttrsColumns;
	private final boolean isAsyncSendable;

	private final String filteredQueryNeedLoad;
	private final String filteredQueryNeedSend;

	/**
	 * getTableName, getServiceTableName, isAsyncSendable and getKeyColumns are called here during
	 * construction, before any subclass field initialisers run, so overrides must not depend on
	 * subclass fields.
	 */
	public AsyncEntityDao(Database db) {
		super(db);

		this.db = db;

		this.table = getTableName();
		this.serviceTable = getServiceTableName();

		this.isAsyncSendable = isAsyncSendable();

		this.keyColumns = getKeyColumns();

		this.keyColumnsPrefixed = new String[keyColumns.length];
		for (int i = 0; i < keyColumns.length; i++) {
			keyColumnsPrefixed[i] = this.serviceTable + "." + keyColumns[i];
		}

		filteredQueryNeedLoad = makeFilteredQuery(NEED_LOAD);

		if (this.isAsyncSendable) {
			this.onlyAttrsColumns = new String[] { NEED_LOAD, NOTIFY_ON_LOAD, NEED_SEND };
			this.filteredQueryNeedSend = makeFilteredQuery(NEED_SEND);
		} else {
			this.onlyAttrsColumns = new String[] { NEED_LOAD, NOTIFY_ON_LOAD };
			this.filteredQueryNeedSend = null;
		}
	}

	protected abstract String getServiceTableName();

	protected abstract boolean isAsyncSendable();

	/**
	 * Hook, by default always true. Returning false keeps the local copy when a loaded entity
	 * arrives for a sendable type.
	 */
	protected boolean allowSaveFromLoad(E entity) throws DatabaseException {
		return true;
	}

	/**
	 * Hook, by default always true. A rejected entity keeps its NeedSend flag and is skipped by
	 * getNextSendEntity.
	 */
	protected boolean isAcceptSendInstance(E entity) throws DatabaseException {
		return true;
	}

	/**
	 * Commits after each single entity. Any failure rolls back and is rethrown as a
	 * DatabaseException.
	 */
	void saveAfterLoad(E entity) throws DatabaseException {
		try {

			saveOnLoad(entity);

			db.commit();
		} catch (Exception ex) {
			db.rollback();
			throw DatabaseException.from(ex);
		}
	}

	void deleteAfterLoad(PK key) throws DatabaseException {
		try {

			deleteKey(key);

			db.commit();
		} catch (Exception ex) {
			db.rollback();
			throw DatabaseException.from(ex);
		}
	}

	@Override
	public void saveOnLoad(E entity) throws DatabaseException {
		/* Save from load should keep need send state */

		boolean canSave = isCanSaveFromLoad(entity);

		if (canSave) {
			saveForce(entity);
			setServiceValuesOnEntity(entity, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
		} else {
			cancelNeedLoad(entity);
		}
	}

	/**
	 * Example: for a sendable type, an existing entity with NeedSend true returns false, so a
	 * server copy does not overwrite an unsent local edit. Non-sendable types always save.
	 */
	private boolean isCanSaveFromLoad(E entity) throws DatabaseException {
		if (!isAsyncSendable) {
			return true;
		}

		if (!allowSaveFromLoad(entity)) {
			return false;
		}

		return !entityExists(entity) || !isNeedSend(entity);
	}

	private boolean isNeedSend(E entity) throws DatabaseException {
		AsyncAttrs<PK> attrs = getAsyncAttrs(entity);
		return attrs != null && attrs.isNeedSend();
	}

	private void cancelNeedLoad(E entity) throws DatabaseException {
		setServiceValuesOnEntity(entity, Boolean.FALSE, Boolean.FALSE, null);
	}

	/**
	 * Stores the server's returned entity through the base save, so no new version time or
	 * NeedSend is set, then clears every flag.
	 */
	void saveAfterSend(E entity) throws DatabaseException {
		try {

			saveForce(entity);

			setServiceValuesOnEntity(entity, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);

			db.commit();
		} catch (Exception ex) {
			db.rollback();
			throw DatabaseException.from(ex);
		}
	}

	void deleteAfterSend(E entity) throws DatabaseException {
		try {

			deleteEntity(entity);

			db.commit();
		} catch (Exception ex) {
			db.rollback();
			throw DatabaseException.from(ex);
		}
	}

	/**
	 * Calls the base class save directly, skipping this class's override that stamps the version
	 * time and sets NeedSend.
	 */
	private void saveForce(E entity) throws DatabaseException {
		super.save(entity);
	}

	/**
	 * NeedSend is passed as null, so any pending send stays untouched.
	 */
	public void setNeedLoad(PK pk, boolean notify) throws DatabaseException {
		setServiceValues(pk, Boolean.TRUE, notify, null);
	}

	public void cancelNeedSend(PK pk) throws DatabaseException {
		setServiceValues(pk, null, null, Boolean.FALSE);
	}

	@Override
	public void save(E entity) throws DatabaseException {
		if (isAsyncSendable) {
			DateTime version = DateTime.now();
			((AsyncSendableEntity) entity).setVersionTime(version);
		}

		saveForce(entity);

		if (isAsyncSendable) {
			/* User saves should always cause Need Send state */
			setServiceValuesOnEntity(entity, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE);
		}

	}

	public AsyncAttrs<PK> getAsyncAttrs(E entity) throws DatabaseException {
		return getAsyncAttrsByKey(extractKey(entity));
	}

	/**
	 * Returns null when the key has no service row, which means all flags are false. NeedSend is
	 * read only for sendable types and otherwise stays false. The result is closed even if a read
	 * fails.
	 */
	public AsyncAttrs<PK> getAsyncAttrsByKey(PK pk) throws DatabaseException {
		Values keysValues = getPrimaryKeysValues(pk);
		keysValues.makeWhereEquals();

		QueryResult result = db.query(serviceTable, onlyAttrsColumns, "WHERE " + keysValues.getWhereEquals(),
				keysValues.getWhereArgs());

		AsyncAttrs<PK> attrs = null;

		try {
		if (result.moveToNext()) {
			attrs = new AsyncAttrs<PK>(pk);
			attrs.setNeedLoad(result.nextBoolean());
			attrs.setNotifyOnLoad(result.nextBoolean());
			if (isAsyncSendable) {
				attrs.setNeedSend(result.nextBoolean());

			}
		}

		} finally {
			result.close();
		}

		return attrs;
	}

	private void setServiceValuesOnEntity(E entity, Boolean needLoad, Boolean notifyOnLoad, Boolean needSend)
			throws DatabaseException {
		setServiceValues(extractKey(entity), needLoad, notifyOnLoad, needSend);
	}

	/**
	 * Does a read-modify-write where a null argument keeps the current flag. Example: stored
	 * {load=true, notify=true, send=false} with (FALSE, FALSE, null) leaves all false, so the row
	 * is deleted. Any remaining true flag instead rewrites the row with key columns plus flags and
	 * requests a sync; deletion requests none.
	 */
	protected void setServiceValues(PK pk, Boolean needLoad, Boolean notifyOnLoad, Boolean needSend)
			throws DatabaseException {

		Values keysValues = getPrimaryKeysValues(pk);
		AsyncAttrs<PK> attrs = getAsyncAttrsByKey(pk);

		if (attrs == null) {
			attrs = new AsyncAttrs<PK>(pk);
		}

		if (needLoad != null) {
			attrs.setNeedLoad(needLoad);
		}

		if (notifyOnLoad != null) {
			attrs.setNotifyOnLoad(notifyOnLoad);
		}

		if (needSend != null) {
			attrs.setNeedSend(needSend);
		}

		if (!attrs.isNeedLoad() && !attrs.isNotifyOnLoad() && !attrs.isNeedSend()) {
			db.deleteByKeysIfExists(serviceTable, keysValues);
		} else {
			keysValues.put(NEED_LOAD, attrs.isNeedLoad());
			keysValues.put(NOTIFY_ON_LOAD, attrs.isNotifyOnLoad());
			if (isAsyncSendable) {
				keysValues.put(NEED_SEND, attrs.isNeedSend());
			}
			db.insertOrReplace(serviceTable, keysValues);
			db.notifySyncRequired();
		}
	}

	@Override
	public void deleteOnLoad(PK pk) throws DatabaseException {
		AsyncAttrs<PK> attrs = getAsyncAttrsByKey(pk);

		if (attrs != null && attrs.isNeedSend()) {
			setServiceValues(pk, Boolean.FALSE, Boolean.FALSE, null);
		} else {
			deleteKey(pk);
		}
	}

	@Override
	protected void onDelete(PK key) throws DatabaseException {
		super.onDelete(key);

		setServiceValues(key, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
	}

	/**
	 * Always takes the first row with NeedLoad set. That key stays first until its flag is
	 * cleared, for example by setLoadResult storing an entity through saveOnLoad, which clears
	 * NeedLoad in both branches. The flags are re-read to pick up NotifyOnLoad.
	 */
	public AsyncLoadData<E, PK> getNextLoadEntity() throws DatabaseException {
		PK nextPk = getNextFilteredKey(filteredQueryNeedLoad, 0);

		if (nextPk != null) {

			AsyncAttrs<PK> attrs = getAsyncAttrsByKey(nextPk);

			return new AsyncLoadData<E, PK>(this, attrs.getPrimaryKey(), attrs.isNotifyOnLoad());
		}

		return null;
	}

	/**
	 * Example: flagged rows A, then B, where A is rejected by isAcceptSendInstance. Offset 0 finds
	 * A and increments the offset, then offset 1 finds B and returns it. A missing entity has
	 * NeedSend cleared, so its row leaves the filter without raising the offset. Returns null once
	 * nothing is left.
	 */
	public AsyncSendData<E, PK> getNextSendEntity() throws DatabaseException {

		if (!isAsyncSendable) {
			throw new UnsupportedOperationException("This entity type is not sendable");
		}

		PK nextPk;

		int offset = 0;

		do {
			nextPk = getNextFilteredKey(filteredQueryNeedSend, offset);
			if (nextPk != null) {
				E entity = findByKey(nextPk);
				if (entity != null) {

					if (isAcceptSendInstance(entity)) {
						return new AsyncSendData<E, PK>(this, entity);
					} else {
						offset++;
					}

				} else {
					/* Error, should not happen (entity must exist) */
					setServiceValues(nextPk, null, null, Boolean.FALSE); /*
																		 * Remove current
																		 */
				}

			}
		} while (nextPk != null);

		return null;
	}

	/**
	 * Example with table T, service table S and key Id: "LEFT JOIN T ON T.Id = S.Id WHERE NeedLoad
	 * = 1 ORDER BY T.VersionTime ASC LIMIT 1 OFFSET ?". Because of the LEFT JOIN, service rows
	 * without a matching entity row still appear, which getNextSendEntity handles. The offset is
	 * the only bound argument.
	 */
	private String makeFilteredQuery(String where) {
		StringBuilder query = new StringBuilder();

		query.append("LEFT JOIN ").append(table).append(" ON ");

		boolean first = true;

		for (String key : keyColumns) {
			if (first) {
				first = false;
			} else {
				query.append(" AND ");
			}

			query.append(table + "." + key).append(" = ").append(serviceTable + "." + key);
		}

		query.append(" WHERE " + where + " = 1");

		if (isAsyncSendable) {
			// Oldest versions first
			query.append(" ORDER BY " + table + ".VersionTime ASC");
		}

		query.append(" LIMIT 1 OFFSET ?");

		return query.toString();
	}

	/**
	 * Reads at most one key from the qualified key columns and returns null when no flagged row is
	 * left at that offset. The result is always closed.
	 */
	private PK getNextFilteredKey(String filteredQuery, int offset) throws DatabaseException {
		QueryResult result;
		PK nextPk;

		result = db.query(serviceTable, keyColumnsPrefixed, filteredQuery, offset);

		nextPk = null;

		try {
		if (result.moveToNext()) {
			nextPk = readKey(result);
		}

		} finally {
			result.close();
		}

		return nextPk;
	}

}
