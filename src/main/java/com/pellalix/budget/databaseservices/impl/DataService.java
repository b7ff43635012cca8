/*
 * Base for the data services: copies the shared dependencies out of a Data bundle into public
 * final fields and offers an argument null check.
 */
package com.pellalix.budget.databaseservices.impl;

import android.content.Context;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelper;
import com.pellalix.budget.databaseservices.service.DatabaseService;

public abstract class DataService {
	public final com.pellalix.budget.databaseservices.service.DatabaseService service;
	public final Context context;
	public final Database db;
	public final DaoHelper daoHelper;

	public DataService(Data data) {
		this.service = data.service;
		this.context = data.context;
		this.db = data.db;
		this.daoHelper = data.daoHelper;
	}
	
	/**
	 * Throws IllegalArgumentException naming the argument, e.g. checkNotNull(null, "id") gives
	 * "Values id can not be null!".
	 */
	protected final void checkNotNull(Object value, String name) {
		if (value == null)
			throw new IllegalArgumentException("Values " + name + " can not be null!");
	}
}
