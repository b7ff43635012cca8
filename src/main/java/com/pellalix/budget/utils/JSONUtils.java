/*
 * JSON helpers for IDs, ISO dates, strings and booleans, where Java null and JSON null map to each
 * other. Every typed getter reads through getString, so a missing key, a JSON null and the text
 * "null" all come back as null or the given default. Every put of a null value writes
 * JSONObject.NULL, so the key stays present.
 */
package com.pellalix.budget.utils;

import com.pellalix.budget.core.id.ID;

import org.joda.time.LocalDate;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static ID getId(JSONObject object, String key) throws JSONException {
        String value = getString(object, key);
        if (value != null) {
            // Any text other than null or "null" goes to ID.fromString.
            return ID.fromString(value);
        }

        return null;
    }

    public static void put(JSONObject object, String key, ID value) throws JSONException {
        object.put(key, value == null ? JSONObject.NULL : value.toString());
    }

    public static LocalDate getLocalDate(JSONObject object, String key) throws JSONException {
        String value = getString(object, key);
        if (value != null) {
            // Expects yyyy-MM-dd; Joda's parse throws IllegalArgumentException on other text.
            return LocalDate.parse(value, ISODateTimeFormat.date());
        }

        return null;
    }

    public static LocalDate getLocalDate(JSONObject object, String key, LocalDate def) throws JSONException {
        LocalDate value = getLocalDate(object, key);
        if (value != null) {
            return value;
        }
        return def;
    }

    public static void put(JSONObject object, String key, LocalDate value) throws JSONException {
        // Writes the same yyyy-MM-dd format that getLocalDate parses, so values round-trip.
        object.put(key, value == null ? JSONObject.NULL : value.toString(ISODateTimeFormat.date()));
    }

    /**
     * A missing key and the text "null" in any letter case map to null, so a JSON null and the
     * string "null" read the same.
     */
    public static String getString(JSONObject object, String key) {
        String value = object.optString(key, null);
        if (value == null || value.equalsIgnoreCase("null")) {
            return null;
        } else {
            return value;
        }
    }

    public static String getString(JSONObject object, String key, String def) throws JSONException {
        String value = getString(object, key);
        if (value != null) {
            return value;
        }

        return def;
    }

    public static void put(JSONObject object, String key, String value) throws JSONException {
        object.put(key, value == null ? JSONObject.NULL : value);
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean def) throws JSONException {
        // A missing key returns def; a present value that optBoolean cannot read as a boolean also
        // yields def.
        if (obj.has(key)) {
            return obj.optBoolean(key, def);
        } else {
            return def;
        }
    }

    public static void put(JSONObject object, String key, boolean value) throws JSONException {
        object.put(key, value);
    }

}
