/*
 * Keeps the settings for the budget item page in one JSON object inside a SettingMap, with one
 * entry per transaction kind keyed by BudgetTransactionType.idToKey(kind). The getter wraps that
 * kind's entry in a BudgetItemSettings, which also receives this instance. The setter writes the
 * entry back and saves the map.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard;

import com.pellalix.budget.app.ui.fragments.transactions.wizard.budgetitem.BudgetItemSettings;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionWizardSettings {
    private static final String KEY_BUDGET_ITEM_PAGE_SETTINGS = "budget_item_page_settings";

    private final SettingMap settingMap;

    public TransactionWizardSettings(SettingMap settingMap) {
        this.settingMap = settingMap;
    }

    public BudgetItemSettings getBudgetItemSettings(int transactionKind) throws JSONException {
        JSONObject jsonProperties = settingMap.getJSONObject(KEY_BUDGET_ITEM_PAGE_SETTINGS);

        // Stays null when nothing has been saved yet, either for the whole page or for this kind.
        // BudgetItemSettings then receives null.
        JSONObject jsonTransactionKind = null;
        if (jsonProperties != null) {
            jsonTransactionKind = jsonProperties.optJSONObject(BudgetTransactionType.idToKey(transactionKind));
        }

        return new BudgetItemSettings(this, transactionKind, jsonTransactionKind);
    }

    public void setBudgetItemSettings(int transactionKind, JSONObject properties) {
        try {
            JSONObject jsonProperties = settingMap.getJSONObject(KEY_BUDGET_ITEM_PAGE_SETTINGS);

            // The first save creates the object that holds the entries for all kinds.
            if (jsonProperties == null) {
                jsonProperties = new JSONObject();
            }

            // Replaces only this kind's entry and keeps the entries for other kinds. The whole
            // object is then put back and saved.
            jsonProperties.put(BudgetTransactionType.idToKey(transactionKind), properties);

            settingMap.put(KEY_BUDGET_ITEM_PAGE_SETTINGS, jsonProperties);
            settingMap.save();
        }
        catch (Exception e) {
            Log.getInstance().warning(e);
        }
    }
}
