package com.pellalix.budget.databaseservices.db.orm;

/**
 * Cache contract mapping primary keys to entities; implementations choose storage and eviction.
 */
public interface EntityCache<E, PK> {

	E get(PK key);

	void put(PK key, E obj);

	void remove(PK key);
	
	void clear();
	
}
