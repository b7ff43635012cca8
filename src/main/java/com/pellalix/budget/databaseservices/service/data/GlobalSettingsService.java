/*
 * Saves a batch of GlobalSettings rows and reads one back by its String name, the same key type
 * that globalSettingsCache in DatabaseCacheImpl uses.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.databaseservices.db.orm.tables.GlobalSettings;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.List;

public interface GlobalSettingsService {
    void saveGlobalSettings(List<GlobalSettings> settings) throws DatabaseException;
    GlobalSettings getGlobalSettings(String name) throws DatabaseException;
}
