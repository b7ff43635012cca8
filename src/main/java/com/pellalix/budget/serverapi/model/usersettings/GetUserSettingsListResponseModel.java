/*
 * Response holding result_list; @Type records UserSettingsModel as the element class, which
 * erasure drops from the List type at runtime.
 */
package com.pellalix.budget.serverapi.model.usersettings;

import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;

import java.util.List;

public class GetUserSettingsListResponseModel extends JSONModel {
    @Type(UserSettingsModel.class)
    public List<UserSettingsModel> result_list;

}
