/*
 * Implements Authorization by returning a null token on every getToken call.
 */
package com.pellalix.budget.businessservices.impl.auth;

import com.pellalix.budget.serverapi.connectivity.Authorization;

public class NoAuthorization implements Authorization
{
	@Override
	public String getToken()
	{
		return null;
	}
}
