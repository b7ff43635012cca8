package com.pellalix.budget.app.system.component.serialization

import kotlin.reflect.KClass

interface SerializationService {

    fun <T> toJson(data: T): String

    /**
     * The KClass is passed because generic types are erased at runtime.
     */
    fun <T : Any> fromJson(
        type: KClass<T>,
        data: String,
    ): T

}
