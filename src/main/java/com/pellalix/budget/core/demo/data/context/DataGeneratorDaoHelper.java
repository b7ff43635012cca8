/*
 * DAO helper for demo data generation that behaves like DaoHelperImpl except for
 * refreshAccountAmounts.
 */
package com.pellalix.budget.core.demo.data.context;

import android.content.Context;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelperImpl;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class DataGeneratorDaoHelper extends DaoHelperImpl {
    public DataGeneratorDaoHelper(Context context, Database database) {
        super(context, database);
    }

    /**
     * Empty, so a request to refresh account amounts returns without recomputing them.
     */
    @Override
    public void refreshAccountAmounts() throws DatabaseException {
    }
}
