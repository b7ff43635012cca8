package com.pellalix.budget.app.system.component.cache

import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.serialization.serializationServiceDescriptor
import com.pellalix.budget.common.base.Log
import java.io.File
import kotlin.reflect.KClass
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.UpdateEntity
import net.dalronix.core.component.entity.subscribe

/**
 * Keeps the last value of each bound entity as JSON in a file of the app's cache directory: a
 * stored value is sent to the target when it is bound, and each new value of the target replaces
 * the stored one.
 */
class CacheServiceComponent(context: Context) : Component(context), CacheService {

    private val serializationService = inject(serializationServiceDescriptor)

    private val directory = File(inject(androidContextDescriptor).cacheDir, "component_cache")

    override fun <T : Any> bindCache(key: String, type: KClass<T>, target: UpdateEntity<T>) {
        val file = File(directory, key.replace('/', '_'))
        try {
            if (file.exists()) {
                target.update(serializationService.fromJson(type, file.readText()))
            }
        } catch (e: Exception) {
            Log.getInstance().warning(e)
        }
        target.subscribe(this) { value ->
            try {
                directory.mkdirs()
                file.writeText(serializationService.toJson(value))
            } catch (e: Exception) {
                Log.getInstance().warning(e)
            }
        }
    }

}
