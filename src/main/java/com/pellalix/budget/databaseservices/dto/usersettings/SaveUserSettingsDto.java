package com.pellalix.budget.databaseservices.dto.usersettings;

/**
 * Holds one user setting as three strings: name, value and type. Nothing here checks or converts
 * them.
 */
public class SaveUserSettingsDto {
	public String name; //Name of setting
	public String value; //Value of setting
	public String type; //Type of setting
}
