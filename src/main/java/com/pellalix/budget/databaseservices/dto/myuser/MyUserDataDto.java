/*
 * Holds a user's first and last name as plain strings.
 */
package com.pellalix.budget.databaseservices.dto.myuser;

public class MyUserDataDto {
    public String firstName;
    public String lastName;
}
