/*
 * Pairs a token string with the ID of its token record.
 */
package com.pellalix.budget.databaseservices.dto.myuser;

import com.pellalix.budget.core.id.ID;

public class UserAuthorizationDto {
    public ID tokenId;
    public String token;
}
