/*
 * Defines the cache-binding service contract, the descriptor used to inject it, and a reified
 * overload that infers the type argument.
 */
package com.pellalix.budget.app.system.component.cache

import kotlin.reflect.KClass

import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.entity.UpdateEntity

interface CacheService {
    fun <T: Any> bindCache(key: String, type: KClass<T>, target: UpdateEntity<T>)
}

val cacheServiceDescriptor = createDescriptor<CacheService>()

/**
 * Fills in T::class from the reified type, so callers pass only the key and the target.
 */
inline fun <reified T: Any> CacheService.bindCache(key: String, target: UpdateEntity<T>) {
    return bindCache(key, T::class, target)
}
