package com.pellalix.budget.databaseservices.impl;

import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.myuser.SubscriptionStatus;

/**
 * Stores the signed-in user's token, ids and subscription status. The bean context supplies it to
 * MyUserServiceImpl. The clean method wipes the whole storage.
 */
public interface UserPrefsStorage {
	void edit();
	void save();
	
	//Clean storage
	void clean();
	//End Clean storage

	//Token
	String getToken();
	void setToken(String token);
	//End Token
	
	//UserId
	ID getUserId();
	void setUserId(ID id);
	//End UserId

	//DeviceId
	DeviceId getDeviceId();
	void setDeviceId(DeviceId id);
	//End DeviceId

	//Subscription status
	SubscriptionStatus getSubscriptionStatus();
	void setSubscriptionStatus(SubscriptionStatus status);
}
