/*
 * Holds the first and last name, password and contact entered for a new registration.
 */
package com.pellalix.budget.businessservices.businessdto;

public class RegisterEntity {
	public String firstName;
	public String lastName;
	public String password;
	public String contact;
}
