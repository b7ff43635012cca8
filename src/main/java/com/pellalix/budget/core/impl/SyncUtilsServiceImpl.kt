/*
 * Builds the sync entity list from the database service, all budgets first and then all accounts,
 * each wrapped in its SyncEntity subtype. Any failure while reading is rethrown as
 * RemoteException, and the list is rebuilt on every property read.
 */
package com.pellalix.budget.core.impl

import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.core.BeanContext
import com.pellalix.budget.syncservices.transactionsautosync.SyncEntity
import com.pellalix.budget.syncservices.transactionsautosync.SyncUtilsService

internal class SyncUtilsServiceImpl(private val beanContext: BeanContext) : SyncUtilsService {

  override val syncEntityList: List<SyncEntity>
    get() {
    try {
      val databaseService = beanContext.databaseService
      val entityList = ArrayList<SyncEntity>()

      val budgets = databaseService.budgetsService.allBudgets
      entityList.addAll(budgets.map { SyncEntity.BudgetEntity(it) })

      val accounts = databaseService.accountService.allAccounts
      entityList.addAll(accounts.map { SyncEntity.AccountEntity(it) })

      return entityList
    } catch (e: Exception) {
      throw RemoteException.from(e)
    }

  }
}
