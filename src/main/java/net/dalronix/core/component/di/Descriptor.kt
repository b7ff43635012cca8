package net.dalronix.core.component.di

import kotlin.reflect.KClass

/**
 * A typed injection key. Keys compare by identity: two descriptors made with the same type and
 * name are still different keys.
 */
class Descriptor<T> @PublishedApi internal constructor(
    val type: KClass<*>,
    val name: String
) {
    override fun toString(): String {
        val typeName = type.qualifiedName ?: type.java.name
        return if (name.isEmpty()) "Descriptor($typeName)" else "Descriptor($typeName, $name)"
    }
}

inline fun <reified T : Any> createDescriptor(name: String = ""): Descriptor<T> {
    return Descriptor(T::class, name)
}

fun <T : Any> createDescriptor(type: KClass<T>, name: String = ""): Descriptor<T> {
    return Descriptor(type, name)
}

@JvmName("createDescriptorOf")
fun <T : Any> KClass<T>.createDescriptor(name: String = ""): Descriptor<T> {
    return Descriptor(this, name)
}
