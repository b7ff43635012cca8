/*
 * Implements Authorization around a token string fixed at construction and returned unchanged,
 * null included, by getToken.
 */
package com.pellalix.budget.businessservices.impl.auth;

import com.pellalix.budget.serverapi.connectivity.Authorization;

public class TokenAuthorization implements Authorization
{
	private final String token;

	public TokenAuthorization(String token)
	{
		this.token = token;
	}

	@Override
	public String getToken()
	{
		return token;
	}
}
