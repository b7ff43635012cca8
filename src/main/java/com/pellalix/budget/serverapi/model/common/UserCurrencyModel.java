/*
 * Data holder for a currency setting: currency code, enabled flag, sort order and version time.
 */
package com.pellalix.budget.serverapi.model.common;

import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;

public class UserCurrencyModel extends JSONModel {
	public Integer currency_id;
	public Boolean is_enabled;
	public Integer sort_order;
	public DateTime version_time;
}
