/*
 * Declares the user settings store, with entries addressed by type and name. It offers hooks for
 * the sync engine to fetch entities to load and send, and ways to save server results or local
 * changes. It also covers reading values with optional fallbacks, flagging a setting for reload,
 * and resetting every setting of one type.
 */
package com.pellalix.budget.databaseservices.service.data

import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData
import com.pellalix.budget.databaseservices.db.orm.tables.UserSettings
import com.pellalix.budget.databaseservices.dto.usersettings.SaveUserSettingsDto
import com.pellalix.budget.databaseservices.ex.DatabaseException
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap

interface UserSettingsService {

    /**
     * Both next-entity getters may return null, and they carry no DatabaseException declaration.
     */
    fun getNextLoadEntity(): AsyncLoadData<UserSettings, UserSettings.Key>?

    fun getNextSendEntity(): AsyncSendData<UserSettings, UserSettings.Key>?

    /**
     * Load results from server
     */
    @Throws(DatabaseException::class)
    fun saveServerLoadResults(list: List<UserSettings>)

    /**
     * Saves the list of changes as local edits.
     */
    @Throws(DatabaseException::class)
    fun saveList(list: List<SaveUserSettingsDto>)

    @Throws(DatabaseException::class)
    fun save(dto: SaveUserSettingsDto)

    @Throws(DatabaseException::class)
    fun save(type: String, name: String, value: String)

    /**
     * Return value for specified setting type and name. Null if setting not exists
     * Throw database exceptions
     */
    @Throws(DatabaseException::class)
    fun getValue(type: String, name: String): String?

    @Throws(DatabaseException::class)
    fun getValue(type: String, name: String, ifNotFoundOrNull: String?): String?

    /**
     * Sets that setting must be loaded from data server
     */
    @Throws(DatabaseException::class)
    fun setNeedLoad(type: String, name: String)

    /**
     * Wraps one setting's value as a SettingMap.
     */
    @Throws(DatabaseException::class)
    fun getAsMap(type: String, name: String): SettingMap

    /**
     * Overwrites the value of every setting of the given type.
     */
    @Throws(DatabaseException::class)
    fun resetAllSettingsByType(type: String, resetValue: String)
}
