/*
 * Public nullable fields describing a budget to save, including its type code.
 */
package com.pellalix.budget.databaseservices.dto.budget;

import com.pellalix.budget.core.id.ID;

public class SaveBudgetDto {
    public ID id;
    public String name;
    public String description;
    public Boolean isActual;
    public Integer typeId;
}
