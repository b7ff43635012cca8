/*
 * Covers the current user's local session: login takes UserLoginDto data, the getters return the
 * user, device id, token, user id and subscription status, updateUserData and addMyCurrencies
 * change it, and clean clears it. isLoggedIn, getToken and getMyUserId are the only methods
 * declared without DatabaseException, so callers can use them without database error handling.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.businessobjects.MyUser;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.myuser.MyUserDataDto;
import com.pellalix.budget.databaseservices.dto.myuser.SubscriptionStatus;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.Collection;

public interface MyUserService {
    boolean isLoggedIn();
    MyUser getMyUser() throws DatabaseException;
    DeviceId getMyDeviceId() throws DatabaseException;
    void updateUserData(MyUserDataDto data) throws DatabaseException;
    void login(UserLoginDto loginData) throws DatabaseException;
    void addMyCurrencies(Collection<Integer> currencies) throws DatabaseException;
    SubscriptionStatus getSubscriptionStatus() throws DatabaseException;
    void setSubscriptionStatus(SubscriptionStatus status) throws DatabaseException;
    void clean() throws DatabaseException;
    String getToken();
    ID generateId() throws DatabaseException;
    ID getMyUserId();
}
