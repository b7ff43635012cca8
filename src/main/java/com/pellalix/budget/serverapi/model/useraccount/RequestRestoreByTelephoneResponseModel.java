/*
 * Telephone restore result: a success flag and a flag for an unknown telephone number.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class RequestRestoreByTelephoneResponseModel extends JSONModel
{
	Boolean Success;
	Boolean TelephoneNumberNotFound;
}
