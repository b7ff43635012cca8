/*
 * Request to save a budget given as flat fields rather than a wrapped model, with a Joda DateTime
 * version time.
 */
package com.pellalix.budget.serverapi.model.budget;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;

public class SaveBudgetRequestModel extends JSONModel {


    public ID id;
    public String name;
    public String description;
    public Integer type_id;
    public Boolean is_actual;

    public DateTime version_time;

}
