package com.pellalix.budget.app.system.component.serialization

import kotlin.reflect.KClass
import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

/**
 * DI key under which the context provides the SerializationService implementation.
 */
val SerializationServiceDescriptor: Descriptor<SerializationService> =
    createDescriptor(SerializationService::class, "")

interface SerializationService {

    fun <T : Any> fromJson(type: KClass<T>, data: String): T

    fun <T : Any> toJson(data: T): String

}
