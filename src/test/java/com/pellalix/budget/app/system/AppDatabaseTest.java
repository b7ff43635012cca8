/*
 * Checks the database schema against the DAO layer by reflection, then loads the bundled
 * dictionaries into it. Each public no-argument DaoHelper method that returns an EntityDao is
 * called, and getTableName is read from the result. sqlite_master must then hold exactly one table
 * of that name. After the dictionary load and BeanContext.close(), the Currency and
 * BudgetTransactionKind tables are counted on the handle opened at the start.
 */
package com.pellalix.budget.app.system;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class AppDatabaseTest {

    /**
     * Every DAO the app builds reads a table the created database has, and the bundled
     * dictionaries load into it (the step the app runs at log-in and at start for a user).
     */
    @Test
    public void createdDatabaseHasTheDaoTablesAndTheBaseDictionaries() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.getDbHelper().getWritableDatabase();

        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            DaoHelper daoHelper = beanContext.getDatabase().getDaoHelper();
            // setAccessible lets the reflective call reach getTableName even if it is not public.
            Method tableName = EntityDao.class.getDeclaredMethod("getTableName");
            tableName.setAccessible(true);
            int daos = 0;
            for (Method getter : DaoHelper.class.getMethods()) {
                if (getter.getParameterTypes().length == 0 && EntityDao.class.isAssignableFrom(getter.getReturnType())) {
                    String table = (String) tableName.invoke(getter.invoke(daoHelper));
                    assertTrue(table, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", table) == 1);
                    daos++;
                }
            }
            // Guards against the loop matching nothing, since with no DAO getters found every
            // per-table check would pass without testing anything.
            assertTrue(daos > 20);

            beanContext.initBaseDictionaries();
        } finally {
            beanContext.close();
        }
        assertTrue(count(db, "SELECT COUNT(*) FROM Currency") > 0);
        // The transaction-kind dictionary must load exactly 12 rows, while the currency check only
        // needs a non-empty table.
        assertTrue(count(db, "SELECT COUNT(*) FROM BudgetTransactionKind") == 12);
    }

    /**
     * Returns column 0 of the first row, so it suits only COUNT-style queries, which yield exactly
     * one row. The cursor is closed by try-with-resources.
     */
    private static int count(SQLiteDatabase db, String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
