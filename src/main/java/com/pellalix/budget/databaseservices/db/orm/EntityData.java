/*
 * Collects an entity's non-key columns into the Values that already holds its key columns, and
 * refuses any name that is already present.
 */
package com.pellalix.budget.databaseservices.db.orm;

import com.pellalix.budget.databaseservices.db.api.Values;

public class EntityData {

  private final Values values;

  EntityData(Values values) {
    this.values = values;
  }

  public void put(String key, Object value) {
    // Only a non-null existing value counts as taken, so a name first put with null can be put
    // again.
    if (values.get(key) != null) {
      throw new IllegalArgumentException("DatKey or data with name '"
          + key + "' already exists");
    }
    values.put(key, value);
  }

  public void putNotNull(String key, Object value) {
    if (values.get(key) != null) {
      throw new IllegalArgumentException("DatKey or data with name '"
          + key + "' already exists");
    }
    values.putNotNull(key, value);
  }

  public void putIfNotNull(String key, Object value) {
    if (values.get(key) != null) {
      throw new IllegalArgumentException("DatKey or data with name '"
          + key + "' already exists");
    }
    values.putIfNotNull(key, value);
  }

}
