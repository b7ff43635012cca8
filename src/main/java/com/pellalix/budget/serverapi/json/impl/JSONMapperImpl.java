/*
 * Implements JSONMapper by delegating to the models' own JSON methods. deserialize creates the
 * requested type through its no-argument constructor and fills it from the bytes, decoded with the
 * platform default charset. serialize accepts only JSONList or JSONModel. Every exception,
 * including a type that is not a JSONModel, comes out wrapped in JSONMapperException.
 */
package com.pellalix.budget.serverapi.json.impl;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.serverapi.json.JSONMapper;
import com.pellalix.budget.serverapi.json.JSONMapperException;

public class JSONMapperImpl implements JSONMapper {
    @Override
    public <T> T deserialize(Class<T> type, byte[] bytes) throws JSONMapperException {
        try {
            JSONModel model = (JSONModel) type.newInstance();
            model.readFromJson(new String(bytes));
            return (T) model;
        } catch (Exception ex) {
            throw new JSONMapperException(ex);
        }
    }


    @Override
    public byte[] serialize(Object object) throws JSONMapperException {
        try {
            if (object instanceof JSONList) {
                return ((JSONList) object).serializeToJson().getBytes();
            } else if (object instanceof JSONModel) {
                return ((JSONModel) object).serializeToJson().getBytes();
            } else {
                // Caught just below, so callers receive it as JSONMapperException.
                throw new RuntimeException("Unsupported type");
            }
        } catch (Exception e) {
            throw new JSONMapperException(e);
        }
    }
}
