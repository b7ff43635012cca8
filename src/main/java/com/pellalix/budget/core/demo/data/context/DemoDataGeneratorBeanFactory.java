/*
 * Bean factory that keeps DemoBeanFactory's behaviour but builds the database from the
 * application's SQLite helper, wrapped in DataGeneratorDatabase so writes skip transaction
 * handling.
 */
package com.pellalix.budget.core.demo.data.context;

import android.database.sqlite.SQLiteOpenHelper;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.demo.DemoBeanFactory;
import com.pellalix.budget.databaseservices.db.api.Database;

public class DemoDataGeneratorBeanFactory extends DemoBeanFactory {
    @Override
    protected Database createDatabaseFromHelper(BeanContext beanContext) throws Exception {
        SQLiteOpenHelper helper = ApplicationContext.getInstance(beanContext.getContext()).getDbHelper();
        // getWritableDatabase opens the database for writing and on first use lets
        // SQLiteOpenHelper create or upgrade it; any exception propagates to the caller.
        return new DataGeneratorDatabase(beanContext.getContext(), helper.getWritableDatabase());
    }
}
