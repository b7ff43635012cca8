/*
 * Response model that bundles reference tables. It declares twelve nested entry classes, each a
 * JSONModel with public fields, and one JSONList field per class, each annotated with @Type naming
 * that same class. All entries except NameTranslationModel carry an Integer id, and every entry
 * carries a Long row_ver, the same type as the request's start_row_ver. Many entries hold a
 * name_id instead of text. NameModel lists the name ids, and NameTranslationModel pairs a name_id
 * and a language_id with a string value.
 */
package com.pellalix.budget.serverapi.model.dictionaries;

import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;

public class LoadDictionariesResponseModel extends JSONModel {

	/**
	 * This class and the next two have the same four fields: id, name_id, sort_order and row_ver.
	 */
	public static class AccountPermissionTypeModel extends JSONModel {
		public Integer id;
		public Integer name_id;
		public Integer sort_order;
		public Long row_ver;
	}
	
	public static class BudgetPermissionTypeModel extends JSONModel {
		public Integer id;
		public Integer name_id;
		public Integer sort_order;
		public Long row_ver;
	}
	
	public static class BudgetTypeModel extends JSONModel {
		public Integer id;
		public Integer name_id;
		public Integer sort_order;
		public Long row_ver;
	}

	/**
	 * Same fields as the type classes above, plus the can_be_planned flag.
	 */
	public static class BudgetTransactionTypeModel extends JSONModel {
		public Integer id;
		public Integer name_id;
		public Integer sort_order;
		public Boolean can_be_planned;
		public Long row_ver;
	}
	
	/**
	 * Each kind carries a type_id as well as its own id. This class and the next three are final,
	 * while the other entry classes are not.
	 */
	public static final class BudgetTransactionKindModel extends JSONModel {
		public Integer id;
		public Integer type_id;
		public Integer name_id;
		public Integer sort_order;
		public Long row_ver;
	}
	
	/**
	 * There is no sort_order here, unlike the classes above.
	 */
	public static final class BudgetTransactionStatusModel extends JSONModel {
		public Integer id;
		public Integer name_id;
		public Boolean is_change_value;
		public Long row_ver;
	}
	
	/**
	 * initial_status is an Integer, the same type as FriendStatusModel.id.
	 */
	public static final class FriendActionModel extends JSONModel {
		public Integer id;
		public Integer name_id;
		public Integer initial_status;
		public Integer sort_order;
		public Long row_ver;
	}
	
	public static final class FriendStatusModel extends JSONModel {
		public Integer id;
		public Integer name_id;
		public Long row_ver;
	}
	
	
	/**
	 * Currency formatting data: code, short native name and mark strings, one flag for each saying
	 * whether it is placed at the start, a default format string, and fraction_digits.
	 */
	public static class CurrencyModel extends JSONModel {
		public Integer id;
		public Integer name_id;
		public String code;
		public String short_native_name;
		public String mark;
		public Boolean format_code_at_start;
		public Boolean format_mark_at_start;
		public Boolean format_short_native_name_at_start;
		public String default_format;
		public Integer fraction_digits;
		public Integer sort_order;
		public Long row_ver;
	}
	
	/**
	 * Languages hold their names as plain strings rather than through a name_id.
	 */
	public static class LanguageModel extends JSONModel {
		public Integer id;
		public String english_name;
		public String native_name;
		public String iso_code;
		public Long row_ver;
	}
	
	/**
	 * Has no id of its own. name_id and language_id together tell which name and which language
	 * the value string belongs to.
	 */
	public static class NameTranslationModel extends JSONModel {
		public Integer name_id;
		public Integer language_id;
		public String value;
		public Long row_ver;
	}
	
	/**
	 * Holds only an id and a row_ver. The text for each name lives in NameTranslationModel
	 * entries.
	 */
	public static class NameModel extends JSONModel {
		public Integer id;
		public Long row_ver;
	}
	
	@Type(AccountPermissionTypeModel.class)
	public JSONList<AccountPermissionTypeModel> account_permission_types;
	
	@Type(BudgetPermissionTypeModel.class)
	public JSONList<BudgetPermissionTypeModel> budget_permission_types;
	
	@Type(BudgetTypeModel.class)
	public JSONList<BudgetTypeModel> budget_types;
	
	@Type(BudgetTransactionTypeModel.class)
	public JSONList<BudgetTransactionTypeModel> budget_transaction_types;
	
	@Type(BudgetTransactionKindModel.class)
	public JSONList<BudgetTransactionKindModel> budget_transaction_kinds;
	
	@Type(BudgetTransactionStatusModel.class)
	public JSONList<BudgetTransactionStatusModel> budget_transaction_statuses;
	
	@Type(FriendActionModel.class)
	public JSONList<FriendActionModel> friend_actions;
	
	@Type(FriendStatusModel.class)
	public JSONList<FriendStatusModel> friend_statuses;

	@Type(NameModel.class)
	public JSONList<NameModel> names;
	
	@Type(CurrencyModel.class)
	public JSONList<CurrencyModel> currencies;
	
	@Type(LanguageModel.class)
	public JSONList<LanguageModel> languages;
	
	@Type(NameTranslationModel.class)
	public JSONList<NameTranslationModel> name_translations;
}
