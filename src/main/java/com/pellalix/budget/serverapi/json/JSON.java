package com.pellalix.budget.serverapi.json;

import com.pellalix.budget.serverapi.json.impl.JSONMapperImpl;

/**
 * Service for JSON serialization and deserialization
 */
public class JSON {

    /**
     * Returns a new mapper on each call. No state is shared between callers.
     */
    public static JSONMapper getMapper() {
        return new JSONMapperImpl();
    }
}
