/*
 * Marks a method that ViewBinder calls when any of the listed radio buttons becomes checked.
 */
package com.pellalix.budget.app.utils.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnRadioChecked {
    int[] value();
}
