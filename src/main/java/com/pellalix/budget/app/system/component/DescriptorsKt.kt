/*
 * Descriptor keys for screen-scoped values, namely the statistics period, the budget, plan and
 * item IDs, and the transaction type, used to add these values to a provider and inject them from
 * it.
 */
package com.pellalix.budget.app.system.component

import com.pellalix.budget.app.data.domain.BudgetItemID
import com.pellalix.budget.app.data.domain.BudgetPlanID
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.businessobjects.Period
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.entity.Entity

/**
 * The period has two separate keys, one for the Entity wrapper and one for the plain value, and
 * registering one does not satisfy a lookup through the other.
 */
val statsPeriodEntityDescriptor = createDescriptor<Entity<Period>>()
val statsPeriodDescriptor = createDescriptor<Period>()
val budgetIdDescriptor = createDescriptor<ID>()
val budgetPlanIdDescriptor = createDescriptor<BudgetPlanID>()
val budgetItemIdDescriptor = createDescriptor<BudgetItemID>()
val transactionTypeDescriptor = createDescriptor<TransactionType>()
