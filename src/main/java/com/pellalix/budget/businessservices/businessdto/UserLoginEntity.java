/*
 * Holds the login and password submitted for one sign-in attempt.
 */
package com.pellalix.budget.businessservices.businessdto;

public class UserLoginEntity {
	public String login;
	public String password;
}
