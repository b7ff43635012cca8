package com.pellalix.budget.databaseservices.db.orm;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Saves all given entities and deletes the entities matched by the query whose
 * primary keys are not among the given ones. Entities not matched by the query
 * are not touched.
 */
public abstract class SaveProgram<E, PK> {

  private List<E> data;

  public SaveProgram<E, PK> setData(List<E> data) {
    this.data = data;
    return this;
  }

  /**
   * @return query for fetch data or null, if fetch all data
   */
  public abstract Query getQuery() throws DatabaseException;

  /**
   * data must be set first. Entities are saved in list order, and only after that are deletions
   * made. Everything is committed once at the end.
   */
  void save(Database db, EntityDao<E, PK> dao) throws DatabaseException {
    if (this.data == null) {
      throw new IllegalStateException("Can not run program when data is null");
    }

    try {
      Query query = this.getQuery();

      String exp = query == null ? null : query.prepareQuery();
      Object[] args = query == null ? new Object[0] : query.getArguments();

      // Keys are matched by equals and hashCode, so the keys from readKey and extractKey must
      // compare equal for the same row.
      Set<Object> currentKeys = new HashSet<Object>(dao.findKeys(exp, args));

      for (E entity : this.data) {
        dao.saveOnLoad(entity);

        currentKeys.remove(dao.extractKey(entity));
      }

      for (Object key : currentKeys) {
        dao.deleteOnLoad((PK) key);
      }

      db.commit();
    } catch (Exception e) {
      // The whole cache is cleared, because entries put by saves earlier in this rolled-back run
      // would be stale.
      dao.clearCache();
      db.rollback();
      throw DatabaseException.from(e);
    }
  }
}
