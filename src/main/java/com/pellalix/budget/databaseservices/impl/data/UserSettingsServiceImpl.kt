/*
 * Keeps user settings, keyed by type and name, in the local database through an async entity DAO
 * and links them to server sync. All writes from the single value up go through saveList, which
 * saves new rows, commits, then triggers an on-demand sync and notifies the settings listener.
 * Rows loaded from the server go through saveServerLoadResults instead, which commits without
 * triggering sync or notifying listeners. Each write either commits as a whole or rolls back and
 * rethrows as DatabaseException.
 */
package com.pellalix.budget.databaseservices.impl.data

import com.pellalix.budget.common.usersettings.UserSettingsListener
import com.pellalix.budget.databaseservices.db.api.Query
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData
import com.pellalix.budget.databaseservices.db.orm.tables.UserSettings
import com.pellalix.budget.databaseservices.dto.usersettings.SaveUserSettingsDto
import com.pellalix.budget.databaseservices.ex.DatabaseException
import com.pellalix.budget.databaseservices.impl.Data
import com.pellalix.budget.databaseservices.impl.DataService
import com.pellalix.budget.databaseservices.impl.data.ifaces.SettingMapImpl
import com.pellalix.budget.databaseservices.service.data.UserSettingsService
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap
import com.pellalix.budget.syncservices.trigger.SyncTriggerService
import com.pellalix.budget.utils.extensions.execDatabaseAction
import com.pellalix.budget.utils.extensions.execDatabaseActionAndCommit

class UserSettingsServiceImpl(
    data: Data,
    private val syncTriggerService: SyncTriggerService,
    private val userSettingsListener: UserSettingsListener
) : DataService(data), UserSettingsService {

    /**
     * Resolved from daoHelper on first use, so building the service does not touch the DAO.
     */
    private val userSettingsDao: AsyncEntityDao<UserSettings, UserSettings.Key> by lazy {
        daoHelper.userSettingsDao
    }

    @Throws(DatabaseException::class)
    override fun getNextLoadEntity(): AsyncLoadData<UserSettings, UserSettings.Key>? {
        return userSettingsDao.nextLoadEntity
    }

    @Throws(DatabaseException::class)
    override fun getNextSendEntity(): AsyncSendData<UserSettings, UserSettings.Key>? {
        return userSettingsDao.nextSendEntity
    }

    @Throws(DatabaseException::class)
    override fun saveServerLoadResults(list: List<UserSettings>) {
        // All rows are committed together, so a failure on any row rolls back the rows already
        // saved in this batch.
        try {
            for (userSettings in list) {
                userSettingsDao.saveOnLoad(userSettings)
            }
            db.commit()
        } catch (e: Exception) {
            db.rollback()
            throw DatabaseException.from(e)
        }
    }

    @Throws(DatabaseException::class)
    override fun saveList(list: List<SaveUserSettingsDto>) {
        try {
            for (dto in list) {
                // A fresh entity is built for each dto with only type, name and value set, and it
                // is handed to save rather than saveOnLoad.
                val userSettings = UserSettings()
                userSettings.type = dto.type
                userSettings.name = dto.name
                userSettings.value = dto.value
                userSettingsDao.save(userSettings)
            }
            db.commit()
            // Sync and listener notifications come only after the commit, so nothing is announced
            // for a batch that failed to save.
            syncTriggerService.syncOnDemand()
            // The listener is called once per dto in list order, so a setting listed twice is
            // reported twice.
            for (dto in list) {
                userSettingsListener.onUserSettingsChanged(dto.type, dto.name)
            }
        } catch (e: Exception) {
            db.rollback()
            throw DatabaseException.from(e)
        }

    }

    @Throws(DatabaseException::class)
    override fun save(dto: SaveUserSettingsDto) {
        // Wraps the single dto so it takes the same commit, sync and notify path as a batch.
        val list = ArrayList<SaveUserSettingsDto>(1)
        list.add(dto)
        saveList(list)
    }

    @Throws(DatabaseException::class)
    override fun save(type: String, name: String, value: String) {
        val dto = SaveUserSettingsDto()
        dto.type = type
        dto.name = name
        dto.value = value
        save(dto)
    }

    @Throws(DatabaseException::class)
    override fun getValue(type: String, name: String): String? {
        return execDatabaseAction {
            val key = UserSettings.Key(type, name)
            val userSettings = userSettingsDao.findByKey(key)
            // Null both when no row exists for the key and when the stored value is null.
            userSettings?.value
        }
    }

    @Throws(DatabaseException::class)
    override fun getValue(type: String, name: String, ifNotFoundOrNull: String?): String? {
        // The fallback covers both cases. For example, getValue("t", "n", "x") returns "x" when
        // the row is absent or its value is null.
        return getValue(type, name) ?: ifNotFoundOrNull
    }

    @Throws(DatabaseException::class)
    override fun setNeedLoad(type: String, name: String) {
        val key = UserSettings.Key(type, name)
        try {
            // Committed on its own, and any failure is rolled back and rethrown as
            // DatabaseException.
            userSettingsDao.setNeedLoad(key, false)
            db.commit()
        } catch (e: Exception) {
            db.rollback()
            throw DatabaseException.from(e)
        }

    }

    @Throws(DatabaseException::class)
    override fun getAsMap(type: String, name: String): SettingMap {
        val value = getValue(type, name)

        // The value is read once here, and the map gets it together with this service.
        return SettingMapImpl(type, name, value, this)
    }

    @Throws(DatabaseException::class)
    override fun resetAllSettingsByType(type: String, resetValue: String) {
        // Every row whose Type matches the bound parameter gets resetValue, and all are saved
        // under one commit. If nothing matches, nothing changes, and unlike saveList no sync or
        // listener call is made.
        execDatabaseActionAndCommit {
            userSettingsDao.findList(Query().apply {
                where().addStatement("Type = :type")
                setArgument("type", type)
            }).forEach { userSettings ->
                userSettings.value = resetValue
                userSettingsDao.save(userSettings)
            }
        }
    }
}
