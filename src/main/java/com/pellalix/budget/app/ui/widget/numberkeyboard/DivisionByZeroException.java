/*
 * Unchecked signal that MathAction.Divide got a zero divisor.
 */
package com.pellalix.budget.app.ui.widget.numberkeyboard;

public class DivisionByZeroException extends RuntimeException{
}
