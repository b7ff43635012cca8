/*
 * Turns push messages into marks on locally stored records and then triggers a sync. handleMessage
 * logs each message and acts only when the category is "DataUpdate" and the action is
 * "EntityModification". handleEntityUpdate then matches the message type against ten entity names
 * and calls the matching handler. Each handler parses an identifier or composite key from the
 * message data, flags that record through setNeedLoad on the matching DatabaseService sub-service,
 * and then calls syncOnDemand. Parse failures propagate to the caller as exceptions.
 */
package com.pellalix.budget.app.system.gcm;

import android.content.Context;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.syncservices.trigger.SyncTriggerService;

import org.json.JSONObject;

class PushMessagesReceiver {

    private final Context context;
    private final SyncTriggerService syncTriggerService;
    private final DatabaseService databaseService;

    /**
     * Both services are fetched from the BeanContext once here and reused for every message.
     */
    PushMessagesReceiver(Context context, BeanContext beanContext) {
        this.context = context;
        syncTriggerService = beanContext.getSyncTriggerService();
        databaseService = beanContext.getDatabaseService();
    }

    /* package */ final void handleMessage(PushMessage msg) throws Exception {
        Log.getInstance().message("GCM message: " + msg.getCategory() + ", " + msg.getAction() + ".");

        // The comparison calls equals on the message's own values, so a null category or action
        // throws; any other category or action is logged and then ignored.
        if (msg.getCategory().equals("DataUpdate") && msg.getAction().equals("EntityModification")) {
            // update entity
            handleEntityUpdate(msg);
        }
    }


    private void handleEntityUpdate(PushMessage msg) throws Exception {

        // The checks are independent ifs rather than else-if, but the type names are distinct, so
        // at most one handler runs; an unknown type does nothing.
        if (msg.getType().equals("Entity_UserInfo")) {
            handleUserInfoUpdate(msg);
        }

        if (msg.getType().equals("Entity_Account")) {
            handleAccountUpdate(msg);
        }

        if (msg.getType().equals("Entity_Budget")) {
            handleBudgetUpdate(msg);
        }

        if (msg.getType().equals("Entity_BudgetItem")) {
            handleBudgetItemUpdate(msg);
        }

        if (msg.getType().equals("Entity_BudgetPlan")) {
            handleBudgetPlanUpdate(msg);
        }

        if (msg.getType().equals("Entity_BudgetPlanAmount")) {
            handleBudgetPlanAmountUpdate(msg);
        }

        if (msg.getType().equals("Entity_BudgetPlanItemAmount")) {
            handleBudgetPlanItemAmountUpdate(msg);
        }

        if (msg.getType().equals("Entity_Transaction")) {
            handleTransactionUpdate(msg);
        }

        if (msg.getType().equals("Entity_UserCurrency")) {
            handleUserCurrencyUpdate(msg);
        }

        if (msg.getType().equals("Entity_UserSettings")) {
            handleUserSettingsUpdate(msg);
        }

    }


    private void handleUserInfoUpdate(PushMessage msg) throws Exception {
        ID userinfoId = ID.fromString(msg.getData());
        // Only the user-info handler reads extras. The extras must hold a boolean
        // "ShowNotification" key, and getBoolean throws JSONException if it is absent. The other
        // handlers pass false or take no such flag.
        boolean showNotification = new JSONObject(msg.getExtras()).getBoolean("ShowNotification");
        databaseService.getUserService().setNeedLoad(userinfoId, showNotification);
        syncTriggerService.syncOnDemand();
    }

    private void handleAccountUpdate(PushMessage msg) throws Exception {
        ID accountId = ID.fromString(msg.getData());
        // Account, budget, budget item and budget plan updates carry a bare id string in the data,
        // parsed with ID.fromString.
        databaseService.getAccountService().setNeedLoad(accountId, false);
        syncTriggerService.syncOnDemand();
    }

    private void handleBudgetUpdate(PushMessage msg) throws Exception {
        ID budgetId = ID.fromString(msg.getData());
        databaseService.getBudgetsService().setNeedLoad(budgetId, false);
        syncTriggerService.syncOnDemand();

    }

    private void handleBudgetItemUpdate(PushMessage msg) throws Exception {
        ID budgetitemId = ID.fromString(msg.getData());
        databaseService.getBudgetItemsService().setNeedLoad(budgetitemId, false);
        syncTriggerService.syncOnDemand();

    }

    private void handleBudgetPlanUpdate(PushMessage msg) throws Exception {
        ID budgetplanId = ID.fromString(msg.getData());
        databaseService.getBudgetPlansService().setNeedLoad(budgetplanId, false);
        syncTriggerService.syncOnDemand();

    }

    private void handleBudgetPlanAmountUpdate(PushMessage msg) throws Exception {
        // Here the data is a JSON object holding a composite key (plan id, transaction type and
        // currency) rather than a bare id; getString and getInt throw JSONException when a field
        // is missing.
        JSONObject json = new JSONObject(msg.getData());
        ID budgetplanId = ID.fromString(json.getString("budget_plan_id"));
        int transactionTypeId = json.getInt("transaction_type_id");
        int currencyId = json.getInt("currency_id");

        BudgetPlanAmount.Key key = new BudgetPlanAmount.Key(budgetplanId, transactionTypeId, currencyId);
        databaseService.getBudgetPlanAmountsService().setNeedLoad(key);
        syncTriggerService.syncOnDemand();

    }

    private void handleBudgetPlanItemAmountUpdate(PushMessage msg) throws Exception {
        JSONObject json = new JSONObject(msg.getData());
        ID budgetplanId = ID.fromString(json.getString("budget_plan_id"));
        ID budgetitemId = ID.fromString(json.getString("budget_item_id"));
        int currencyId = json.getInt("currency_id");

        // The key constructor takes the item id before the plan id, the reverse of the order in
        // which they are read above.
        BudgetPlanItemAmount.Key key = new BudgetPlanItemAmount.Key(budgetitemId, budgetplanId, currencyId);
        databaseService.getBudgetPlanItemAmountService().setNeedLoad(key);
        syncTriggerService.syncOnDemand();

    }

    private void handleTransactionUpdate(PushMessage msg) throws Exception {
        ID transactionId = ID.fromString(msg.getData());
        // Unlike the other single-id handlers, this setNeedLoad call takes only the id, with no
        // second flag.
        databaseService.getBudgetTransactionsService().setNeedLoad(transactionId);
        syncTriggerService.syncOnDemand();
    }

    private void handleUserCurrencyUpdate(PushMessage msg) throws Exception {
        // Currency updates carry a plain integer, so data "5" gives currency 5; non-numeric text
        // throws NumberFormatException.
        int currencyId = Integer.parseInt(msg.getData());
        databaseService.getUserCurrencyService().setNeedLoad(currencyId);
        syncTriggerService.syncOnDemand();
    }

    private void handleUserSettingsUpdate(PushMessage msg) throws Exception {
        // Settings are identified by a type and name pair read from the JSON data, not by an ID.
        JSONObject json = new JSONObject(msg.getData());
        String type = json.getString("type");
        String name = json.getString("name");
        databaseService.getUserSettingsService().setNeedLoad(type, name);
        syncTriggerService.syncOnDemand();
    }


}
