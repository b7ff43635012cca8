/*
 * Reports a registration outcome as separate failure flags plus a success flag, all false by
 * default, with login left null until set.
 */
package com.pellalix.budget.businessservices.businessdto;

public class RegisterResult {
	public boolean registrationNotAvailable = false;
	public boolean passwordDoesNotMatchRequirements = false;
	public boolean contactIsIncorrect = false;
	public boolean contactAlreadyUsed = false;
	
	public boolean success = false;
	
	public boolean emailVerificationNeeded = false;
	public String login = null;
}
