/*
 * Marks a method that ViewBinder calls whenever the CompoundButton with this id changes its
 * checked state.
 */
package com.pellalix.budget.app.utils.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCheckedChanged {
    int value();
}
