/*
 * Signals that a requested global setting has no stored row.
 */
package com.pellalix.budget.app.system.globalsettings;

public class GlobalSettingsNotFoundException extends Exception {
}
