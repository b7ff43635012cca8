/*
 * Result of a Google sign-in; both flags start false rather than null, while the user ID, device
 * ID and token stay null until filled in.
 */
package com.pellalix.budget.serverapi.model.authorization;

import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class GoogleLoginResponseModel extends JSONModel {

    public Boolean success = false;
    public Boolean is_new_user = false;

    public ID user_id = null;
    public DeviceId device_id = null;
    public String token = null;

}
