/*
 * Loads the product list from the injected server repository in a coroutine and exposes loading,
 * error and list state as properties that callers view through their own context. Loading starts
 * at construction and again on each refresh. Each run sets isLoading, clears isError, then either
 * stores the list or logs and raises the error flag.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

import com.pellalix.budget.common.base.logWarning
import com.pellalix.budget.utils.coroutines.createCoroutineScope

import kotlinx.coroutines.launch

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.switchContext
import net.dalronix.core.component.entity.entities.Property

/**
 * Provides the current list of available products and their SKUs.
 */
class ProductsSpecService(context: Context) : Component(context) {

    private val coroutineScope = createCoroutineScope()
    private val serverRepository = provider.inject<ServerSubscriptionRepository>()

    private val isLoading: Property<Boolean> = value(false)

    private val isError: Property<Boolean> = value(false)

    /**
     * A failed load leaves this untouched, so an earlier list stays visible while isError is true.
     */
    private val productsList: Property<ProductListSpec> = value()

    init {
        loadData()
    }

    fun isLoading(context: Context): Entity<Boolean> = isLoading.switchContext(context)

    fun isError(context: Context): Entity<Boolean> = isError.switchContext(context)

    fun productsList(context: Context): Entity<ProductListSpec> = productsList.switchContext(context)

    fun refresh() {
        loadData()
    }

    private fun loadData() {
        coroutineScope.launch {
            isLoading.set(true)
            isError.set(false)
            try {
                productsList.set(getProducts())
            } catch (e: Exception) {
                logWarning(e)
                isError.set(true)
            }
            // Runs after both success and failure, because the catch swallows the exception.
            isLoading.set(false)
        }
    }


    private suspend fun getProducts(): ProductListSpec = serverRepository.getProducts()

}
