/*
 * Unbounded EntityCache backed by a synchronized HashMap: each operation is atomic on its own, and
 * entries stay until removed or cleared.
 */
package com.pellalix.budget.databaseservices.db.orm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HashMapCache<E, PK> implements EntityCache<E, PK> {

  private final Map<PK, E> map = Collections
      .synchronizedMap(new HashMap<PK, E>());

  @Override
  public void clear() {
    this.map.clear();
  }

  @Override
  public void put(PK key, E entity) {
    this.map.put(key, entity);
  }

  @Override
  public E get(PK key) {
    return this.map.get(key);
  }

  @Override
  public void remove(PK key) {
    this.map.remove(key);
  }

}
