/*
 * Checked exception carrying a warning text as its message.
 */
package com.pellalix.budget.common.base;

public class Warning extends Exception {

    public Warning(String warn){
        super(warn);
    }

}
