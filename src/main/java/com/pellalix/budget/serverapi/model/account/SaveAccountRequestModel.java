/*
 * Request body with the account fields to save. Amounts use BigDecimal and times use Joda
 * DateTime, while currency and icon are sent as integer ids.
 */
package com.pellalix.budget.serverapi.model.account;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class SaveAccountRequestModel extends JSONModel {
	
	public ID id;
	public DateTime version_time;
	public String name;
	public BigDecimal initial_balance;
    public DateTime creation_date;
	public BigDecimal balance_limit;
	public Integer currency_id;
	public Integer icon_id;
	
	public Boolean is_active;

}
