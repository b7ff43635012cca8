package com.pellalix.budget.databaseservices.db.api;

import java.sql.Connection;

/**
 * Declared to throw Exception, so callers must handle any failure while resetting.
 */
public interface ConnectionHandler {

    /**
     * Установка connection в исходное состояние
     */
    public void releaseConnection(Connection connection)
            throws Exception;
}
