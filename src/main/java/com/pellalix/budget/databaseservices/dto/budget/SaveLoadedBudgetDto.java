/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.pellalix.budget.databaseservices.dto.budget;

public class SaveLoadedBudgetDto {
}
