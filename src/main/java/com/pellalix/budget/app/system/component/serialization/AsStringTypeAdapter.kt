/*
 * Gson adapter that stores a value as a JSON string through the two supplied functions. Because
 * fromString may return null, text it cannot convert reads back as null, as JSON null does.
 */
package com.pellalix.budget.app.system.component.serialization

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class AsStringTypeAdapter<T>(
    private val toString: (T) -> String,
    private val fromString: (String) -> T?,
) : TypeAdapter<T?>() {

    override fun read(reader: JsonReader): T? {
        // Consuming the null token keeps the reader in step before the value is handed on.
        val stringValue = if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            reader.nextString()
        }
        return if (stringValue != null) {
            fromString.invoke(stringValue)
        } else {
            null
        }
    }

    override fun write(writer: JsonWriter, value: T?) {
        if (value != null) {
            writer.value(toString.invoke(value))
        } else {
            writer.nullValue()
        }
    }

}
