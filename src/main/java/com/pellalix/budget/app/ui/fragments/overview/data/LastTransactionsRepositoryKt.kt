/*
 * Descriptor that identifies LastTransactionsRepository for injection through the component
 * provider.
 */
@file:JvmName("LastTransactionsRepositoryKt")

package com.pellalix.budget.app.ui.fragments.overview.data

import net.dalronix.core.component.di.createDescriptor

val lastTransactionsRepositoryDescriptor = createDescriptor<LastTransactionsRepository>()
