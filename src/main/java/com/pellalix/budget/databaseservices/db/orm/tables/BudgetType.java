package com.pellalix.budget.databaseservices.db.orm.tables;

/**
 * Dictionary row of the BudgetType table, keyed by Id.
 */
public class BudgetType {

    public Integer id;
    public Integer nameId;

    public Long rowVer;

    public Integer sortOrder;

}
