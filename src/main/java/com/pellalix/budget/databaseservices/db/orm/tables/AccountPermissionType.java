package com.pellalix.budget.databaseservices.db.orm.tables;

/**
 * Dictionary row of the AccountPermissionType table, keyed by Id.
 */
public class AccountPermissionType {

    public Integer id;
    public Integer nameId;

    public Long rowVer;

    public Integer sortOrder;

}
