package com.pellalix.budget.serverapi.connectivity;

/**
 * Blocking HTTP calls to the app server; transport failures, non-2xx replies and mapping failures
 * surface as ConnectionException. postWithJson and postWithGson use different JSON mappers.
 */
public interface ServerConnection {

    /**
     * send data and receive object with post
     */
    <T> T postWithJson(String api, Object data, Class<T> receiverType) throws ConnectionException;

    /**
     * get results as bytes
     */
    byte[] getBytes(String path) throws ConnectionException;

    /**
     * send data and ignore results
     */
    void postEmpty(String api, Object data) throws ConnectionException;

    /**
     * send string as plain/text and receive string as plain/text
     */
    String postStringToString(String path, String data) throws ConnectionException;

    /**
     * send object as JSON and receive object, as JSON
     * @param api request path
     * @param data nullable
     * @param receiverType type of the result
     * @return receiverType
     * @throws ConnectionException
     */
    <T> T postWithGson(String api, Object data, Class<T> receiverType) throws ConnectionException;

}
