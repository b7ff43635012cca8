package com.pellalix.budget.serverapi.json;

/**
 * Service interface for serialization/deserialization of model classes
 */
public interface JSONMapper {

    /**
     * type must be a JSONModel subclass with a no-arg constructor.
     */
    public <T> T deserialize(Class<T> type, byte[] bytes) throws JSONMapperException;

    public byte[] serialize(Object object) throws JSONMapperException;
}
