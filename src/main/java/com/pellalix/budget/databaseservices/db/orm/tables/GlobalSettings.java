/*
 * Plain pair of a string id and a string value, with no behavior.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

public class GlobalSettings {

    public String id;
    public String value;
}
