/*
 * An unchecked exception with no fields, message or constructors.
 */
package com.pellalix.budget.core.demo;

public class DemoModeException extends RuntimeException {
}
