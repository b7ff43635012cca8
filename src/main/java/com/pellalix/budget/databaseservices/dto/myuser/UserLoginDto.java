/*
 * Login result data: user ID and name, auth token, a version timestamp and the device identifier.
 */
package com.pellalix.budget.databaseservices.dto.myuser;

import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;

import org.joda.time.DateTime;

public class UserLoginDto {
    public ID id;
    public String firstName;
    public String lastName;
    public String token;
    public DateTime versionTime;
    public DeviceId deviceId;
}
