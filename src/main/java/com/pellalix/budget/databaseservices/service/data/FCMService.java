/*
 * Keeps a device token and a sent-to-server flag; setSentToServer takes no argument, and clearData
 * is declared alongside them to wipe this stored state.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.databaseservices.ex.DatabaseException;

public interface FCMService {

    void setDeviceToken(String token) throws DatabaseException;
    String getDeviceToken() throws DatabaseException;

    boolean hasToken() throws DatabaseException;

    void setSentToServer() throws DatabaseException;
    boolean isSentToServer() throws DatabaseException;

    void clearData() throws DatabaseException;
}
