/*
 * Holds only an id and a row version, with no behavior.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

public class Name {

    public Integer id;

    public Long rowVer;

}
