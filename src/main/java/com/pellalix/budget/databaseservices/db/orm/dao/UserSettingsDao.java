/*
 * Maps rows of the UserSettings table, keyed by the pair of Type and Name, to and from
 * UserSettings objects for the AsyncEntityDao base class, which calls these hooks. Key columns are
 * written through primaryKeyToValues and read back with readKey. The remaining Value and
 * VersionTime columns go out through dataToValues and come back through readEntity.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.tables.UserSettings;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class UserSettingsDao extends AsyncEntityDao<UserSettings, UserSettings.Key> {

    public UserSettingsDao(Database db) {
        super(db);
    }

    @Override
    protected UserSettings createInstance() {
        return new UserSettings();
    }

    @Override
    protected UserSettings.Key extractKey(UserSettings instance) {
        return instance.getKey();
    }

    @Override
    protected void primaryKeyToValues(UserSettings.Key key, EntityKeys values) {
        // Column names here must match the ones in getKeyColumns: type goes to Type and name goes
        // to Name.
        values.put("Type", key.type);
        values.put("Name", key.name);
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{
                "Type",
                "Name"
        };
    }

    @Override
    protected UserSettings.Key readKey(QueryResult result) throws DatabaseException {
        // Java evaluates constructor arguments left to right, so the first string read becomes the
        // type and the second becomes the name. This matches the Type, Name order of
        // getKeyColumns.
        return new UserSettings.Key(result.nextString(), result.nextString());
    }

    @Override
    protected String[] getColumns() {
        return new String[]{
                "Type",
                "Name",
                "Value",
                "VersionTime",
        };
    }

    @Override
    protected void readEntity(UserSettings instance, QueryResult result) throws DatabaseException {
        // Reads follow the exact order of getColumns (Type, Name, Value, VersionTime), so adding
        // or reordering a column there needs the same change here.
        instance.type = result.nextString();
        instance.name = result.nextString();
        instance.value = result.nextString();
        instance.versionTime = result.nextDateTime();
    }

    @Override
    protected void dataToValues(UserSettings instance, EntityData values) {
        // Only non-key columns are written here, because Type and Name come from
        // primaryKeyToValues. Value is written with put, while VersionTime goes through
        // putNotNull.
        values.put("Value", instance.value);
        values.putNotNull("VersionTime", instance.versionTime);
    }

    @Override
    protected void mapKeyOnEntity(UserSettings instance, UserSettings.Key key) {
        instance.type = key.type;
        instance.name = key.name;
    }

    @Override
    protected void onSave(UserSettings instance) throws DatabaseException {
        // Delegates unchanged to the base class hook and adds no work of its own.
        super.onSave(instance);
    }

    @Override
    protected boolean isAsyncSendable() {
        return true;
    }

    @Override
    protected String getServiceTableName() {
        return "UserSettingsAsyncServiceTable";
    }

    @Override
    protected String getTableName() {
        return "UserSettings";
    }
}
