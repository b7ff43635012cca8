/*
 * Checked exception that carries the underlying cause of a JSON mapping failure.
 */
package com.pellalix.budget.serverapi.json;

public class JSONMapperException extends Exception {
    public JSONMapperException(Exception e) {
        super(e);
    }
}
