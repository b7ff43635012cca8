/*
 * Database wrapper over an already open SQLiteDatabase for demo data generation. Its commit,
 * rollback and transaction acquire and release hooks are empty, so the base class's transaction
 * calls have no effect, and createDaoHelper supplies a DataGeneratorDaoHelper bound to this
 * database and the given cache.
 */
package com.pellalix.budget.core.demo.data.context;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelper;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.DatabaseCache;

public class DataGeneratorDatabase extends Database {
    /**
     * Kept here as well as passed to the base constructor so getSqLiteDatabase can return it.
     */
    private final SQLiteDatabase sqLiteDatabase;

    DataGeneratorDatabase(Context context, SQLiteDatabase sqLiteDatabase) {
        super(context, sqLiteDatabase);
        this.sqLiteDatabase = sqLiteDatabase;
    }

    @Override
    protected DaoHelper createDaoHelper(Context context, DatabaseCache cache) {
        DataGeneratorDaoHelper dao = new DataGeneratorDaoHelper(context, this);
        dao.setCache(cache);
        return dao;
    }

    /**
     * Empty, so a commit neither ends a transaction nor throws.
     */
    @Override
    public void commit() throws DatabaseException {
    }

    @Override
    public void rollback() throws DatabaseException {
    }

    @Override
    protected void acquireTransaction() {
    }

    @Override
    protected void releaseTransaction() {
    }

    public SQLiteDatabase getSqLiteDatabase() {
        return sqLiteDatabase;
    }
}
