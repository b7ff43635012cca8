/*
 * Implements Authorization by delegating each getToken call to the MyUserService given at
 * construction, so the token is read from that service on every call rather than stored here.
 */
package com.pellalix.budget.businessservices.impl.auth;

import com.pellalix.budget.databaseservices.service.data.MyUserService;
import com.pellalix.budget.serverapi.connectivity.Authorization;

public class ServiceAuthorization implements Authorization
{
	private final MyUserService service;

	public ServiceAuthorization(MyUserService service)
	{
		this.service = service;
	}

	@Override
	public String getToken()
	{
		return service.getToken();
	}
}
