/*
 * Stores and reads GlobalSettings rows keyed by code, saving a whole list in one transaction.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.databaseservices.db.orm.tables.GlobalSettings;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.GlobalSettingsService;

import java.util.List;

public class GlobalSettingsServiceImpl extends DataService implements GlobalSettingsService  {

    public GlobalSettingsServiceImpl(Data data) {
        super(data);
    }

    /**
     * Saves each item and commits once at the end. Any failure rolls back the items already saved
     * in this call and is rethrown as a DatabaseException.
     */
    @Override
    public void saveGlobalSettings(List<GlobalSettings> globalSettings) throws DatabaseException {
        try {
            for (GlobalSettings item : globalSettings) {
                daoHelper.getGlobalSettingsDao().save(item);
            }
            db.commit();
        } catch (Exception e) {
            db.rollback();
            throw DatabaseException.from(e);
        }
    }

    /**
     * Looks the setting up by its code, which is the key passed to findByKey.
     */
    @Override
    public GlobalSettings getGlobalSettings(String code) throws DatabaseException {
        return daoHelper.getGlobalSettingsDao().findByKey(code);
    }

}
