/*
 * Exposes a list of email entries, each read through MyEmail.
 */
package com.pellalix.budget.businessobjects.security;

import java.util.List;

public interface SecurityInfo {
    public List<MyEmail> getMyEmails();
}
