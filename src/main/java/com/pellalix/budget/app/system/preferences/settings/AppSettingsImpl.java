/*
 * Implements AppSettings by storing values as user settings rows under one fixed type name, with
 * each row's name taken from a string resource of the Setting enum. Database errors go to
 * RemoteException.handleStatic and never propagate. Reads then fall back to null or the default,
 * and a failed save is dropped.
 */
package com.pellalix.budget.app.system.preferences.settings;

import android.content.Context;

import com.pellalix.budget.app.system.preferences.AppSettings;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.usersettings.SaveUserSettingsDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.data.UserSettingsService;

public class AppSettingsImpl implements AppSettings {
	
	// == Конфиг ==
	private static final String TYPE = "Budget_AppSettings";
	// == Конфиг ==
	
	private final UserSettingsService service;
	private final Context context;
	
	public AppSettingsImpl(Context context, UserSettingsService service) {
		this.service = service;
		this.context = context;
	}
	
	/**
	 * Returns null both when the service yields null and after a DatabaseException.
	 */
	private String getValue(Setting setting) {
		try {
			return service.getValue(TYPE, setting.getStoreName(context));
		} catch (DatabaseException e) {
			RemoteException.handleStatic(e);
			return null;
		}
	}
	
	private String getValue(Setting setting, String defaultValue) {
		try {
			return service.getValue(TYPE, setting.getStoreName(context), defaultValue);
		} catch (DatabaseException e) {
			RemoteException.handleStatic(e);
			return defaultValue;
		}
	}
	
	private void setValue(Setting setting, String value) {
		SaveUserSettingsDto dto = new SaveUserSettingsDto();
		dto.type = TYPE;
		dto.name = setting.getStoreName(context);
		dto.value = value;
		
		try {
			service.save(dto);
		} catch (DatabaseException e) {
			RemoteException.handleStatic(e);
		}
	}
	
	@Override
	public ID getActiveBudgetId() {
		String value = getValue(Setting.ActiveBudgetId);
		if (value != null) {
			try {
				return ID.fromString(value);
			} catch (Exception ign) {
				// GUID is wrong
			}
		}
		return null;
	}
	
	@Override
	public void setActiveBudgetId(ID budgetId) {
		// String.valueOf turns a null ID into the text "null", which getActiveBudgetId later hands
		// to ID.fromString; any exception there makes the getter return null.
		String budgetIdString = String.valueOf(budgetId);
		setValue(Setting.ActiveBudgetId, budgetIdString);
	}
	
}
