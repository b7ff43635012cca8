/*
 * Marks a field that SavedValues writes into a Bundle and restores from it by reflection.
 */
package com.pellalix.budget.app.utils.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SavedValue {

}
