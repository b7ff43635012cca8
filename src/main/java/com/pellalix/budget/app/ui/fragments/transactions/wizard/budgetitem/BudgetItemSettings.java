/*
 * Holds the chooser's most-used-items options for one transaction type: whether they are on, and
 * how many items are shown. Values are read from a JSONObject at construction. save writes both
 * values back as a new JSONObject through TransactionWizardSettings.setBudgetItemSettings for the
 * same type id. The setters change only memory, so callers must call save after them.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.budgetitem;

import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardSettings;
import com.pellalix.budget.common.base.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BudgetItemSettings {

	public static final int DEFAULT_ITEMS = 5;

	/**
	 * These bounds are not enforced in this class; the settings dialog disables its plus and minus
	 * buttons when they are reached.
	 */
	public static final int MIN_ITEMS_ALLOWED = 3;
	public static final int MAX_ITEMS_ALLOWED = 10;

	private final TransactionWizardSettings transactionWizardSettings;
	private final int transactionTypeId;

	private boolean isMostUsedItemsEnabled = true;

	private static final String KEY_MOST_USED_ITEMS_ENABLED = "is_most_used_items_enabled";

	private int numberOfMostUsedItems = DEFAULT_ITEMS;
	private static final String KEY_NUMBER_OF_MOST_USED_ITEMS = "number_of_most_used_items";

	public BudgetItemSettings(TransactionWizardSettings transactionWizardSettings, int transactionTypeId, JSONObject json) throws JSONException {
		this.transactionWizardSettings = transactionWizardSettings;
		this.transactionTypeId = transactionTypeId;

		if (json != null) {
			// When json is present, missing keys read as false and 0 rather than the field
			// defaults; the defaults true and 5 apply only when json is null.
			this.isMostUsedItemsEnabled = json.optBoolean(KEY_MOST_USED_ITEMS_ENABLED, false);
			this.numberOfMostUsedItems = json.optInt(KEY_NUMBER_OF_MOST_USED_ITEMS);
		}
	}

	public void save() {
		try {
			JSONObject json = new JSONObject();
			json.put(KEY_MOST_USED_ITEMS_ENABLED, isMostUsedItemsEnabled);
			json.put(KEY_NUMBER_OF_MOST_USED_ITEMS, numberOfMostUsedItems);

			transactionWizardSettings.setBudgetItemSettings(transactionTypeId, json);
		} catch (Exception e) {
			Log.getInstance().warning(e);
		}
	}

	public boolean isMostUsedItemsEnabled() {
		return isMostUsedItemsEnabled;
	}

	public void setMostUsedItemsEnabled(boolean mostUsedItemsEnabled) {
		isMostUsedItemsEnabled = mostUsedItemsEnabled;
	}

	public int getNumberOfMostUsedItems() {
		return numberOfMostUsedItems;
	}

	public void setNumberOfMostUsedItems(int numberOfMostUsedItems) {
		this.numberOfMostUsedItems = numberOfMostUsedItems;
	}
}
