/*
 * Outcome of attaching a Google account: four outcome flags, each starting null so an unset flag
 * differs from false, plus the email involved.
 */
package com.pellalix.budget.serverapi.model.authorization;

import com.pellalix.budget.core.json.JSONModel;

public class AttachGoogleAccountResponseModel extends JSONModel {

    public Boolean success = null;
    public Boolean already_attached = null;
    public Boolean attached_to_another_user = null;
    public Boolean verification_failed = null;

    public String email;

}
