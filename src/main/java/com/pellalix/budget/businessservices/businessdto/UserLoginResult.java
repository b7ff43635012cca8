/*
 * Reports a sign-in outcome; every flag defaults to false and the email to verify defaults to
 * null.
 */
package com.pellalix.budget.businessservices.businessdto;

/**
 * Authentication result
 */
public class UserLoginResult {
	public boolean success = false;
	
	public boolean userNotExists = false;
	public boolean passwordIsIncorrect = false;
	
	public boolean canResendEmailVerification = false;
	public String emailToVerify = null;
}
