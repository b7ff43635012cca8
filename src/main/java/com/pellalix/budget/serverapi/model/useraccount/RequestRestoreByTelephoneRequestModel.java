/*
 * Request to start account restore for a telephone number.
 */
package com.pellalix.budget.serverapi.model.useraccount;

import com.pellalix.budget.core.json.JSONModel;

public class RequestRestoreByTelephoneRequestModel extends JSONModel
{
	String TelephoneNumber;
}
