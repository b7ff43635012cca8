/*
 * Wraps a budget type as a BudgetTypeInfo holding its id and a display name. The name is resolved
 * through the dictionaries service from the type's nameId when the conversion runs.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.businessobjects.dict.items.BudgetTypeInfo;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetType;
import com.pellalix.budget.databaseservices.service.DatabaseService;

public class Converter_BudgetType_BudgetTypeInfo extends Converter<BudgetType, BudgetTypeInfo>
{
    private final DatabaseService databaseService;

    public Converter_BudgetType_BudgetTypeInfo(DatabaseService databaseService)
    {
        this.databaseService = databaseService;
    }

    @Override
    protected BudgetTypeInfo performConvert(BudgetType from) throws Exception
    {
        BudgetTypeInfoImpl budgetTypeInfo = new BudgetTypeInfoImpl();
        budgetTypeInfo.id = from.id;
        // The name is looked up once at conversion time and stored. getFullName later returns that
        // stored string without another lookup.
        budgetTypeInfo.name = databaseService.getDictionariesService().getName(from.nameId);

        return budgetTypeInfo;
    }

    private static class BudgetTypeInfoImpl implements BudgetTypeInfo
    {
        private int id;
        private String name;

        @Override
        public int getId()
        {
            return id;
        }

        @Override
        public String getFullName()
        {
            return name;
        }
    }
}
