/*
 * Password login result: a success flag, flags giving the failure reason, and on success the user
 * ID, device ID and token; no field has an initializer, so every one starts null and an unset flag
 * stays distinct from false.
 */
package com.pellalix.budget.serverapi.model.authorization;

import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class LoginResponseModel extends JSONModel {


    public Boolean success;

    public Boolean user_not_found;
    public Boolean password_is_incorrect;
    public Boolean can_resend_email_verification_letter;


    public ID user_id;
    public DeviceId device_id;
    public String token;

    public String re_send_email_address;
}
