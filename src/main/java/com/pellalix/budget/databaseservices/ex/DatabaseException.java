/*
 * Checked exception for database failures; from() passes an existing DatabaseException through
 * unchanged and wraps any other exception as its cause.
 */
package com.pellalix.budget.databaseservices.ex;

public class DatabaseException extends Exception {
	public static DatabaseException from(Exception e) {
		if (e instanceof DatabaseException)
			return (DatabaseException)e;
		
		return new DatabaseException(e);
	}
	
	public DatabaseException(Exception e) {
		super(e);
	}
	
	public DatabaseException(String message) {
		super(message);
	}
	
	/**
	 * Throws AssertionError unless the cause's class is exactly causeType (subclasses don't
	 * match); a message-only instance has a null cause, so getCause() fails here.
	 */
	public void assertCauseIs(Class<? extends Throwable> causeType) {
		if (!getCause().getClass().equals(causeType))
			throw new AssertionError(this);
	}
}
