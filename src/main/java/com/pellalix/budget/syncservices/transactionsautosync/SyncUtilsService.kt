/*
 * Supplies the entities that auto-sync iterates over.
 */
package com.pellalix.budget.syncservices.transactionsautosync

interface SyncUtilsService {
    /**
     * Implementers provide only the list, and this default derives its answer from it.
     */
    fun isHaveAccountOrBudgets(): Boolean = syncEntityList.isNotEmpty()

    val syncEntityList: List<SyncEntity>
}
