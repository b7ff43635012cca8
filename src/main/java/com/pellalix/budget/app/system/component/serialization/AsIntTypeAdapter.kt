/*
 * Gson adapter that stores a value as a JSON integer, converting each way through the two supplied
 * functions. A JSON null is consumed and returned as null, and a null value is written as JSON
 * null.
 */
package com.pellalix.budget.app.system.component.serialization

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class AsIntTypeAdapter<T>(
    private val toInt: (T) -> Int,
    private val fromInt: (Int) -> T,
) : TypeAdapter<T?>() {

    override fun read(reader: JsonReader): T {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            @Suppress("UNCHECKED_CAST")
            return null as T
        }
        // Gson's nextInt also accepts a numeric string, but it throws on a fractional or
        // out-of-range number.
        val intValue = reader.nextInt()
        return fromInt.invoke(intValue)
    }

    override fun write(writer: JsonWriter, value: T?) {
        if (value != null) {
            writer.value(toInt.invoke(value))
        } else {
            writer.nullValue()
        }
    }

}
