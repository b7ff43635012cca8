/*
 * Read-only view of one email address and whether it is primary.
 */
package com.pellalix.budget.businessobjects.security;

public interface MyEmail {
    public String getAddress();
    public boolean isPrimary();
}
