/*
 * Adds key columns to a Values through putKey, refusing null values and names that already hold a
 * value.
 */
package com.pellalix.budget.databaseservices.db.orm;

import com.pellalix.budget.databaseservices.db.api.Values;

public class EntityKeys {

  private final Values values;

  EntityKeys(Values values) {
    this.values = values;
  }

  public void put(String key, Object value) {
    if (value == null) {
      throw new IllegalArgumentException("Key can not be null");
    }
    if (values.get(key) != null) {
      throw new IllegalArgumentException("Key with name '"
          + key + "' already exists");
    }
    values.putKey(key, value);
  }

}
