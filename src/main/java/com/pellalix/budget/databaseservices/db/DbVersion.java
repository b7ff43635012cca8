/*
 * Lists each schema version that has upgrade work, pairing its number with a raw SQL script and an
 * optional hook that runs before and after that script. DbHelper looks versions up by number
 * during onUpgrade and calls preExecute, then the script, then postExecute.
 */
package com.pellalix.budget.databaseservices.db;

import android.database.sqlite.SQLiteDatabase;

import com.pellalix.budget.R;
import com.pellalix.budget.databaseservices.additional.V8AdditionalScript;

public enum DbVersion {
    V2(2, R.raw.update_database_v2),
    V4(4, R.raw.update_database_v4),
    V5(5, R.raw.update_database_v5),
    V6(6, R.raw.update_database_v6),
    /**
     * Version 7 has no script and no hook, so upgrading through it does nothing. The Integer
     * constructor is what lets the resource be null.
     */
    V7(7, null),
    V8(8, R.raw.update_database_v8, new V8AdditionalScript()),
    V9(9, R.raw.update_database_v9),
    V10(10, R.raw.update_database_v10),
    V11(11, R.raw.update_database_v11),
    V12(12, R.raw.update_database_v12),
    V13(13, R.raw.update_database_v13),
    V14(14, R.raw.update_database_v14),
    V15(15, R.raw.update_database_v15)
    ;

    final int versionNumber;
    final Integer updateScriptRawResource;
    private final AdditionalScript additionalScript;

    DbVersion(Integer versionNumber, Integer updateScriptRawResource) {
        this.versionNumber = versionNumber;
        this.updateScriptRawResource = updateScriptRawResource;
        this.additionalScript = null;
    }

    DbVersion(int versionNumber, int updateScriptRawResource, AdditionalScript additionalScript) {
        this.versionNumber = versionNumber;
        this.updateScriptRawResource = updateScriptRawResource;
        this.additionalScript = additionalScript;
    }

    /**
     * Searches all constants in turn and returns null for numbers that have no constant, such as
     * 3, which onUpgrade skips.
     */
    static DbVersion getByVersion(int version) {
        for (DbVersion dbVersion : DbVersion.values()) {
            if (dbVersion.versionNumber == version) {
                return dbVersion;
            }
        }

        return null;
    }

    void preExecute(SQLiteDatabase sqLiteDatabase)
            throws Exception {
        if (additionalScript != null) {
            additionalScript.onPreExecute(sqLiteDatabase);
        }
    }

    void postExecute(SQLiteDatabase sqLiteDatabase)
            throws Exception {
        if (additionalScript != null) {
            additionalScript.onPostExecute(sqLiteDatabase);
        }
    }

    /**
     * Both hooks do nothing by default, so a subclass overrides only the side it needs.
     */
    public static class AdditionalScript {

        public void onPreExecute(SQLiteDatabase sqLiteDatabase)
                throws Exception {
        }

        public void onPostExecute(SQLiteDatabase sqLiteDatabase)
                throws Exception {
        }
    }
}
