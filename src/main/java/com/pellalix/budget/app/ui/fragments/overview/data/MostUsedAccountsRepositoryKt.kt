/*
 * Dependency descriptor used to inject a MostUsedAccountsRepository.
 */
@file:JvmName("MostUsedAccountsRepositoryKt")

package com.pellalix.budget.app.ui.fragments.overview.data

import net.dalronix.core.component.di.createDescriptor

val mostUsedAccountsRepositoryDescriptor = createDescriptor<MostUsedAccountsRepository>()
