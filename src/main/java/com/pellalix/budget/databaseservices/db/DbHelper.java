/*
 * Opens the app's SQLite database at a given path. On first use it creates the schema from a raw
 * script, and it steps an older file through each versioned update script up to the current
 * version. The constructor opens the database at once, which runs onCreate or onUpgrade, then
 * compacts it and wraps it in the Database object that getDatabase returns. clear empties the data
 * by script.
 */
package com.pellalix.budget.databaseservices.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pellalix.budget.R;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.util.DatabaseUtils;

public class DbHelper
        extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper as the target version, and onUpgrade never goes beyond it, so a
     * new DbVersion constant only runs once this points at it.
     */
    private static final DbVersion CURRENT_VERSION = DbVersion.V15;

    private final Context context;
    private final Database database;

    public static DbHelper createInstance(Context context, String path) {
        return new DbHelper(context, path);
    }

    private DbHelper(Context context, String path) {
        super(context, path, null, CURRENT_VERSION.versionNumber);
        this.context = context;

        SQLiteDatabase sqlDatabase = getWritableDatabase();
        sqlDatabase.execSQL("VACUUM;");

        database = new Database(context, sqlDatabase);
    }

    @Override
    public void onCreate(SQLiteDatabase sqlDatabase) {
        try {
            DatabaseUtils.execScript(context, sqlDatabase, R.raw.create_database);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlDatabase, int oldVersion, int newVersion) {
        try {
            Log.getInstance().message("Upgrade database from v" + oldVersion + " to v" + newVersion);

            // Versions without a DbVersion constant are skipped. From 6 to 9, V7 runs nothing, V8
            // runs its pre-hook, script and post-hook, and V9 runs its script.
            for (int version = oldVersion + 1; version <= newVersion; version++) {
                DbVersion dbVersion = DbVersion.getByVersion(version);

                if (dbVersion != null) {
                    dbVersion.preExecute(sqlDatabase);

                    if (dbVersion.updateScriptRawResource != null) {
                        DatabaseUtils.execScript(context, sqlDatabase, dbVersion.updateScriptRawResource);
                    }

                    dbVersion.postExecute(sqlDatabase);
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Database getDatabase()
            throws DatabaseException {
        try {
            return database;
        } catch (Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

    public void clear()
            throws Exception {
        SQLiteDatabase sqlDatabase = getWritableDatabase();
        sqlDatabase.beginTransaction();
        try {
            DatabaseUtils.execScript(context, getWritableDatabase(), R.raw.clean_database);
            sqlDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            throw ex;
        } finally {
            sqlDatabase.endTransaction();
        }
        // VACUUM comes after endTransaction because SQLite refuses to vacuum inside an open
        // transaction.
        sqlDatabase.execSQL("VACUUM;");
    }
}
