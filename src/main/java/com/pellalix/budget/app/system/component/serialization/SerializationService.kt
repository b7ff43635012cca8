/*
 * Declares the JSON conversion contract and the descriptor used to register and look up its
 * implementation.
 */
package com.pellalix.budget.app.system.component.serialization

import kotlin.reflect.KClass
import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val serializationServiceDescriptor: Descriptor<SerializationService> =
    createDescriptor(SerializationService::class, "")

interface SerializationService {

    fun <T : Any> toJson(data: T): String

    // The KClass argument supplies the target type at runtime, since the generic T alone is
    // erased.
    fun <T : Any> fromJson(
        type: KClass<T>,
        data: String,
    ): T

}
