/*
 * Defines the descriptor, keyed by the repository interface type, that callers pass to the
 * component provider to obtain a UserCurrencyRepository.
 */
@file:JvmName("UserCurrencyRepositoryKt")

package com.pellalix.budget.app.system.component.data.usercurrency

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val userCurrencyRepositoryDescriptor: Descriptor<UserCurrencyRepository> = createDescriptor(UserCurrencyRepository::class, "")
