/*
 * Runtime-retained field annotation naming the element class that each JSON array entry is built
 * into.
 */
package com.pellalix.budget.core.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used for JSONModel list deserializing
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Type
{
    Class value();
}
