/*
 * Marks a method that MenuHandler calls when the menu item with this id is selected.
 */
package com.pellalix.budget.app.utils.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnMenuClick {
    int value();
}
