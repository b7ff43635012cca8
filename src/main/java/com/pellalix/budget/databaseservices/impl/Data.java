/*
 * Immutable bundle of the context, the owning DatabaseService, the Database and that Database's
 * DaoHelper, handed to each Dao and DataService so they share one set of dependencies.
 */
package com.pellalix.budget.databaseservices.impl;

import android.content.Context;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelper;
import com.pellalix.budget.databaseservices.service.DatabaseService;

public final class Data {
	/**
	 * Package-private so DataService can copy fields directly; only context and db have getters,
	 * which Dao uses.
	 */
	final Context context;
	final com.pellalix.budget.databaseservices.service.DatabaseService service;
	final Database db;
	final DaoHelper daoHelper;

	public Data(Context context, DatabaseService service, Database db) {
		this.context = context;
		this.service = service;
		this.db = db;
		this.daoHelper = db.getDaoHelper();
	}
	
	public Context getContext() {
		return context;
	}
	
	public Database getDb() {
		return db;
	}
}
