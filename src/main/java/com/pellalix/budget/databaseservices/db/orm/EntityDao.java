/*
 * Maps one table to entities of type E keyed by PK. Subclasses supply the table, the columns and
 * the conversions, and this class turns them into insert-or-replace writes, keyed lookups,
 * filtered queries, counts and deletes on the Database. Key and data columns are written into a
 * single Values through EntityKeys and EntityData, and that Values then feeds either the row write
 * or a WHERE clause. An optional EntityCache, set by onCreateCache or withCache, is filled by
 * successful saves and by every row read, and emptied on deletes and failed saves. SaveProgram
 * drives bulk syncs through saveOnLoad and deleteOnLoad.
 */
package com.pellalix.budget.databaseservices.db.orm;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.api.Values;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for single entity.
 *
 * @param <E> entity type
 */
public abstract class EntityDao<E, PK> {

  protected abstract String getTableName();

  protected abstract String[] getKeyColumns();

  protected abstract String[] getColumns();

  /**
   * Fills a fresh instance from the current row; it is called only after moveToNext has positioned
   * the result.
   */
  protected abstract void readEntity(E entity, QueryResult from) throws DatabaseException;

  /**
   * Reads the current row of a result that selected only the key columns, as findKeys does.
   */
  protected abstract PK readKey(QueryResult from) throws DatabaseException;

  /**
   * Map key on entity. Use
   * {@link com.pellalix.budget.databaseservices.db.orm.EntityDao#readEntity(Object, com.pellalix.budget.databaseservices.db.api.QueryResult)}
   * to read data from result set to the entity.
   */
  protected abstract void mapKeyOnEntity(E entity, PK key);

  /**
   * Adds the non-key columns for a save; the Values already holds the key columns, so reusing a
   * key name throws.
   */
  protected abstract void dataToValues(E entity, EntityData data);

  /**
   * Runs after the row write but before the cache update; a throw here evicts the key from the
   * cache and surfaces as DatabaseException.
   */
  @SuppressWarnings("unused")
  protected void onSave(E entity) throws DatabaseException {
  }

  /**
   * Runs before the row is deleted, once per key, including each key matched by delete(exp).
   */
  @SuppressWarnings("unused")
  protected void onDelete(PK key) throws DatabaseException {
  }

  protected abstract E createInstance();

  /**
   * Must be uniq for every entity
   */
  protected abstract PK extractKey(E entity);

  private final Database db;
  private final String tableName;
  private final String[] columnsKeys;
  private final String[] columnsAll;
  private EntityCache<E, PK> cache;

  /**
   * The abstract getters and onCreateCache run here, before subclass fields are initialized, so
   * their results must not depend on subclass instance state.
   */
  public EntityDao(Database db) {
    this.db = db;
    this.cache = onCreateCache();
    this.tableName = getTableName();
    this.columnsKeys = getKeyColumns();
    this.columnsAll = getColumns();
  }

  protected EntityCache<E, PK> onCreateCache() {
    return null;
  }

  /**
   * Replaces any cache made by onCreateCache; null disables caching, and entries in the old cache
   * are not carried over.
   */
  public EntityDao<E, PK> withCache(EntityCache<E, PK> cache) {
    this.cache = cache;
    return this;
  }

  public void clearCache() {
    EntityCache<E, PK> cacheTmp = this.cache;
    if (cacheTmp != null) {
      cacheTmp.clear();
    }
  }

  public void saveOnLoad(E entity) throws DatabaseException {
    this.save(entity);
  }

  void deleteOnLoad(PK key) throws DatabaseException {
    this.deleteKey(key);
  }

  protected abstract void primaryKeyToValues(PK key, EntityKeys entityKeys);

  /**
   * Builds a new Values holding only the key columns; save adds data columns to it and findByKey
   * turns it into a WHERE clause.
   */
  Values getPrimaryKeysValues(final PK key) {
    Values values = new Values();
    primaryKeyToValues(key, new EntityKeys(values));
    return values;
  }

  /**
   * Keys and data go out as one row through insertOrReplace, so saving an existing key overwrites
   * that row.
   */
  public void save(E entity) throws DatabaseException {
    PK key = this.extractKey(entity);
    Values values = getPrimaryKeysValues(key);
    dataToValues(entity, new EntityData(values));

    try {
      this.db.insertOrReplace(this.tableName, values);

      this.onSave(entity);

      if (this.cache != null) {
        this.cache.put(key, entity);
      }
    } catch (Exception e) {
      // A failure in the write, in onSave or in the cache put evicts the key, so a half-saved
      // entity is not served from the cache.
      if (this.cache != null) {
        this.cache.remove(key);
      }
      throw DatabaseException.from(e);
    }
  }

  E readFromResult(final QueryResult result) throws DatabaseException {
    E entity = this.createInstance();
    this.readEntity(entity, result);

    // Each row read is cached under the key taken from the built entity, including rows read by
    // list queries.
    if (this.cache != null) {
      this.cache.put(this.extractKey(entity), entity);
    }

    return entity;
  }

  public E findByKey(PK key) throws DatabaseException {
    // A cache hit returns without touching the database; a miss, or no cache at all, falls through
    // to a query.
    E entity = this.cache != null ? this.cache.get(key) : null;

    if (entity == null) {
      Values keys = getPrimaryKeysValues(key);
      keys.makeWhereEquals();

      QueryResult result = this.db.query(this.tableName, this.columnsAll,
          "WHERE " + keys.getWhereEquals(), keys.getWhereArgs());

      try {
        // More than one row means the key columns do not pick out a single row, and that is
        // rejected rather than resolved by choosing one.
        if (result.getCount() > 1) {
          throw new DatabaseException("Result count can not be more than 1");
        }

        if (result.moveToNext()) {
          entity = readFromResult(result);
        }
      } finally {
        result.close();
      }
    }

    return entity;
  }

  public E findByKeyOrInstantiate(PK key) throws DatabaseException {
    E entity = this.findByKey(key);

    if (entity == null) {
      entity = this.createInstance();
      // The new instance is not saved; only its key is set.
      this.mapKeyOnEntity(entity, key);
    }

    return entity;
  }

  /**
   * exp goes to Database.query unchanged, so it must include its own WHERE keyword, unlike
   * queryCount and delete, which add it.
   */
  public List<E> findList(String exp, Object... args)
      throws DatabaseException {
    return this.findListInner(exp, args);
  }

  public List<E> findAll() throws DatabaseException {
    return this.findListInner(null);
  }

  public List<E> findList(Query query) throws DatabaseException {
    if (query == null) {
      return this.findListInner(null);
    } else {
      return this.findListInner(query.prepareQuery(), query.getArguments());
    }
  }

  /**
   * The list is presized from getCount, and the result is closed in finally even if reading a row
   * throws.
   */
  private List<E> findListInner(String exp, Object... args)
      throws DatabaseException {
    QueryResult result = this.db.query(this.tableName, this.columnsAll, exp, args);
    List<E> list;
    try {
      list = new ArrayList<E>(result.getCount());

      while (result.moveToNext()) {
        E entity = readFromResult(result);
        list.add(entity);
      }
    } finally {
      result.close();
    }

    return list;
  }

  public DriverList<E> findListDriver(String exp, Object... args)
      throws DatabaseException {
    return this.findListDriverInner(exp, args);
  }

  public DriverList<E> findListDriver(Query query) throws DatabaseException {
    if (query == null) {
      return this.findListDriverInner(null);
    }
    return this.findListDriverInner(query.prepareQuery(),
        query.getArguments());
  }

  private DriverList<E> findListDriverInner(String exp, Object... args)
      throws DatabaseException {
    QueryResult result = this.db.query(this.tableName, this.columnsAll, exp, args);
    // The result is not closed here; it is handed open to DriverList together with this DAO.
    return new DriverList<E>(result, this);
  }

  public List<PK> findKeys(String exp, Object... args) throws DatabaseException {
    QueryResult result = this.db.query(this.tableName, this.columnsKeys, exp, args);
    List<PK> keys = new ArrayList<PK>(result.getCount());
    while (result.moveToNext()) {
      PK key = this.readKey(result);
      keys.add(key);
    }
    result.close();
    return keys;
  }

  public boolean entityExists(E entity) throws DatabaseException {
    return this.keyExists(this.extractKey(entity));
  }

  public boolean keyExists(PK key) throws DatabaseException {
    // A cache hit proves the row exists, but a miss proves nothing because the cache may hold only
    // some rows, so the database is checked.
    if (this.cache != null && this.cache.get(key) != null) {
      return true;
    }

    Values keys = getPrimaryKeysValues(key);
    return this.db.existsByKeys(this.tableName, keys);
  }

  public boolean deleteEntity(E entity) throws DatabaseException {
    return this.deleteKey(this.extractKey(entity));
  }

  public boolean deleteKey(PK key) throws DatabaseException {
    Values keys = getPrimaryKeysValues(key);
    this.onDelete(key);
    // The cache entry is dropped whether or not a row was deleted.
    boolean result = this.db.deleteByKeys(this.tableName, keys);

    if (this.cache != null) {
      this.cache.remove(key);
    }
    return result;
  }

  public int queryCount(String exp, Object... args) throws DatabaseException {
    // The WHERE keyword is added here, so exp is a bare condition.
    String sql = "SELECT COUNT (*) FROM " + this.tableName;
    if (exp != null) {
      sql = sql + " WHERE " + exp;
    }
    return db.rawQueryToInt(sql, args);
  }

  public int delete(String exp, Object... args) throws DatabaseException {
    // Keys are collected first so onDelete can run for each of them and the cache can be purged
    // after the bulk delete; findKeys needs the WHERE prefix, while db.delete takes the bare
    // condition.
    List<PK> list = this.findKeys(exp != null ? "WHERE " + exp : null, args);
    for (PK key : list) {
      this.onDelete(key);
    }

    int res = this.db.delete(this.tableName, exp, args);

    if (this.cache != null) {
      for (PK key : list) {
        this.cache.remove(key);
      }
    }

    return res;
  }

  public void saveByProgram(SaveProgram<E, PK> program) throws DatabaseException {
    // The program saves its entities, deletes keys that its query matches but its data lacks, and
    // commits; on failure it clears this cache and rolls back.
    program.save(this.db, this);
  }
}
