/*
 * Gson adapter that stores a value as the string form of its ID, mapping each way through the two
 * supplied functions. JSON null and unparseable IDs both read back as Kotlin null.
 */
package com.pellalix.budget.app.system.component.serialization

import com.pellalix.budget.core.id.ID
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class AsIDTypeAdapter<T>(
    private val toId: (T) -> ID,
    private val fromId: (ID) -> T,
) : TypeAdapter<T?>() {

    override fun read(reader: JsonReader): T? {
        // The null token must be consumed with nextNull so the reader moves past it.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val stringValue = reader.nextString()
        // If ID.fromString yields null, read returns null and never calls fromId.
        val id = if (stringValue != null) ID.fromString(stringValue) else null
        return if (id != null) {
            fromId.invoke(id)
        } else {
            null
        }
    }

    override fun write(writer: JsonWriter, value: T?) {
        if (value != null) {
            writer.value(toId.invoke(value).toString())
        } else {
            writer.nullValue()
        }
    }

}
