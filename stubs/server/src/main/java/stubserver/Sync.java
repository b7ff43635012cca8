package stubserver;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.serverapi.model.account.GetAccountByIdRequestModel;
import com.pellalix.budget.serverapi.model.account.GetAccountByIdResponseModel;
import com.pellalix.budget.serverapi.model.account.GetAccountsResponseModel;
import com.pellalix.budget.serverapi.model.account.SaveAccountPermissionRequestModel;
import com.pellalix.budget.serverapi.model.account.SaveAccountPermissionResponseModel;
import com.pellalix.budget.serverapi.model.account.SaveAccountRequestModel;
import com.pellalix.budget.serverapi.model.account.SaveAccountResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetByIdRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetByIdResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemByIdRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemByIdResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemsRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemsResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanAmountByKeysRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanAmountByKeysResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanAmountsRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanAmountsResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanByIdRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanByIdResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanItemAmountByKeysRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlanItemAmountByKeysResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlansRequestModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetPlansResponseModel;
import com.pellalix.budget.serverapi.model.budget.GetBudgetsResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetItemRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetItemResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPermissionRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPermissionResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanAmountRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanAmountResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanItemAmountRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanItemAmountResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetResponseModel;
import com.pellalix.budget.serverapi.model.common.AccountModel;
import com.pellalix.budget.serverapi.model.common.AccountPermissionModel;
import com.pellalix.budget.serverapi.model.common.BudgetItemModel;
import com.pellalix.budget.serverapi.model.common.BudgetModel;
import com.pellalix.budget.serverapi.model.common.BudgetPermissionModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanAmountModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanItemAmountModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanModel;
import com.pellalix.budget.serverapi.model.common.BudgetTransactionModel;
import com.pellalix.budget.serverapi.model.transactions.BudgetTransactionGroupingModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionByIdRequestModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionByIdResponseModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionsRequestModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionsResponseModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionRequestModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionResponseModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionsGroupRequestModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionsGroupResponseModel;

import org.joda.time.DateTime;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The synced data: accounts (with the balance the server keeps), budgets, their items, plans and
 * plan amounts, permissions, and transactions. Rows keep the ids the app sent; each save stamps
 * the server's version time. A save the caller may not make is answered with the row as the
 * server has it (null for a row it doesn't have), which the app stores over its own copy.
 * Who sees what: the owner, and users given an enabled permission on the budget or account.
 */
final class Sync {

    private final State state;
    private final Data data;

    Sync(State state, Data data) {
        this.state = state;
        this.data = data;
    }

    void register(Map<String, BackendStub.Endpoint> map) {
        Api.token(map, "v1/Accounts/GetAccounts", this::getAccounts);
        Api.token(map, "v1/Accounts/GetAccountById", this::getAccountById);
        Api.token(map, "v1/Accounts/SaveAccount", this::saveAccount);
        Api.token(map, "v1/Accounts/SaveAccountPermission", this::saveAccountPermission);
        Api.token(map, "v1/Budget/GetBudgets", this::getBudgets);
        Api.token(map, "v1/Budget/GetBudgetById", this::getBudgetById);
        Api.token(map, "v1/Budget/SaveBudget", this::saveBudget);
        Api.token(map, "v1/Budget/SaveBudgetPermission", this::saveBudgetPermission);
        Api.token(map, "v1/Budget/GetBudgetItems", this::getBudgetItems);
        Api.token(map, "v1/Budget/GetBudgetItemById", this::getBudgetItemById);
        Api.token(map, "v1/Budget/SaveBudgetItem", this::saveBudgetItem);
        Api.token(map, "v1/Budget/GetBudgetPlans", this::getBudgetPlans);
        Api.token(map, "v1/Budget/GetBudgetPlanById", this::getBudgetPlanById);
        Api.token(map, "v1/Budget/SaveBudgetPlan", this::saveBudgetPlan);
        Api.token(map, "v1/Budget/GetBudgetPlanAmounts", this::getBudgetPlanAmounts);
        Api.token(map, "v1/Budget/GetBudgetPlanAmountByKeys", this::getBudgetPlanAmountByKeys);
        Api.token(map, "v1/Budget/SaveBudgetPlanAmount", this::saveBudgetPlanAmount);
        Api.token(map, "v1/Budget/GetBudgetPlanItemAmountByKeys", this::getBudgetPlanItemAmountByKeys);
        Api.token(map, "v1/Budget/SaveBudgetPlanItemAmount", this::saveBudgetPlanItemAmount);
        Api.token(map, "v1/Transactions/GetTransactions", this::getTransactions);
        Api.token(map, "v1/Transactions/GetTransactionById", this::getTransactionById);
        Api.token(map, "v1/Transactions/SaveTransaction", this::saveTransaction);
        Api.token(map, "v1/Transactions/SaveTransactionsGroup", this::saveTransactionsGroup);
    }

    private static <T> T find(List<T> rows, Predicate<T> match) {
        for (T row : rows) {
            if (match.test(row)) {
                return row;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- access

    private BudgetModel budget(ID id) {
        return id == null ? null : find(state.budgets, b -> b.id.equals(id));
    }

    private State.Account account(ID id) {
        return id == null ? null : find(state.accounts, a -> a.id.equals(id));
    }

    private boolean canSeeBudget(ID userId, BudgetModel b) {
        return b != null && (userId.equals(b.owner_id) || find(state.budget_permissions,
                p -> p.budget_id.equals(b.id) && userId.equals(p.user_id) && Boolean.TRUE.equals(p.is_enabled)) != null);
    }

    private boolean canSeeBudget(ID userId, ID budgetId) {
        return canSeeBudget(userId, budget(budgetId));
    }

    private boolean canSeeAccount(ID userId, State.Account a) {
        return a != null && (userId.equals(a.owner_id) || find(state.account_permissions,
                p -> p.account_id.equals(a.id) && userId.equals(p.user_id) && Boolean.TRUE.equals(p.is_enabled)) != null);
    }

    private boolean canSeeTransaction(ID userId, BudgetTransactionModel t) {
        return (t.budget_id != null && canSeeBudget(userId, t.budget_id))
                || (t.account_id != null && canSeeAccount(userId, account(t.account_id)));
    }

    // ---------------------------------------------------------------- accounts

    /** The balance the server keeps: initial balance plus the changes of balance-changing transactions. */
    private BigDecimal balance(State.Account a) {
        BigDecimal sum = a.initial_balance == null ? BigDecimal.ZERO : a.initial_balance;
        for (BudgetTransactionModel t : state.transactions) {
            if (a.id.equals(t.account_id) && t.balance_change_amount != null && data.statusChangesBalance(t.status_id)) {
                sum = sum.add(t.balance_change_amount);
            }
        }
        return sum;
    }

    private AccountModel accountModel(State.Account a) {
        if (a == null) {
            return null;
        }
        AccountModel m = new AccountModel();
        m.id = a.id;
        m.owner_id = a.owner_id;
        m.icon_id = a.icon_id;
        m.name = a.name;
        m.balance = balance(a);
        m.balance_limit = a.balance_limit;
        m.currency_id = a.currency_id;
        m.is_active = a.is_active;
        m.creation_date = a.creation_date;
        m.version_time = a.version_time;
        return m;
    }

    private JSONList<AccountPermissionModel> accountPermissions(ID accountId) {
        JSONList<AccountPermissionModel> result = new JSONList<>();
        for (AccountPermissionModel p : state.account_permissions) {
            if (p.account_id.equals(accountId)) {
                result.add(p);
            }
        }
        return result;
    }

    private Object getAccounts(BackendStub.Call c) {
        GetAccountsResponseModel res = new GetAccountsResponseModel();
        res.accounts = new JSONList<>();
        res.account_permissions = new JSONList<>();
        for (State.Account a : state.accounts) {
            if (canSeeAccount(c.user.id, a)) {
                res.accounts.add(accountModel(a));
                res.account_permissions.addAll(accountPermissions(a.id));
            }
        }
        return res;
    }

    private Object getAccountById(BackendStub.Call c) throws Exception {
        // The balance is always computed from the stored transactions, so refresh_balance needs
        // nothing extra.
        State.Account a = account(c.body(GetAccountByIdRequestModel.class).account_id);
        GetAccountByIdResponseModel res = new GetAccountByIdResponseModel();
        boolean visible = canSeeAccount(c.user.id, a);
        res.account = visible ? accountModel(a) : null;
        res.account_permissions = visible ? accountPermissions(a.id) : new JSONList<>();
        return res;
    }

    private Object saveAccount(BackendStub.Call c) throws Exception {
        SaveAccountRequestModel req = c.body(SaveAccountRequestModel.class);
        if (req.id == null) {
            throw new IllegalArgumentException("account id missing");
        }
        State.Account a = account(req.id);
        if (a == null) {
            a = new State.Account();
            a.id = req.id;
            a.owner_id = c.user.id;
            a.creation_date = req.creation_date != null ? req.creation_date : DateTime.now();
            a.initial_balance = BigDecimal.ZERO;
            state.accounts.add(a);
        }
        if (c.user.id.equals(a.owner_id)) {
            a.name = req.name;
            a.icon_id = req.icon_id;
            a.currency_id = req.currency_id;
            a.balance_limit = req.balance_limit;
            a.is_active = req.is_active;
            if (req.initial_balance != null) {
                a.initial_balance = req.initial_balance;
            }
            a.version_time = DateTime.now();
        }
        SaveAccountResponseModel res = new SaveAccountResponseModel();
        boolean visible = canSeeAccount(c.user.id, a);
        res.result_model = visible ? accountModel(a) : null;
        res.result_permissions = visible ? accountPermissions(a.id) : new JSONList<>();
        return res;
    }

    private Object saveAccountPermission(BackendStub.Call c) throws Exception {
        AccountPermissionModel m = c.body(SaveAccountPermissionRequestModel.class).save_model;
        SaveAccountPermissionResponseModel res = new SaveAccountPermissionResponseModel();
        if (m == null || m.account_id == null || m.user_id == null) {
            return res;
        }
        AccountPermissionModel stored = find(state.account_permissions, p -> p.account_id.equals(m.account_id)
                && p.user_id.equals(m.user_id) && Objects.equals(p.permission_type_id, m.permission_type_id));
        State.Account a = account(m.account_id);
        if (a != null && c.user.id.equals(a.owner_id)) {
            if (stored != null) {
                state.account_permissions.remove(stored);
            }
            m.version_time = DateTime.now();
            state.account_permissions.add(m);
            stored = m;
        }
        res.result_model = stored;
        return res;
    }

    // ---------------------------------------------------------------- budgets

    /** Budgets say no trial and no access: the licence side of the stand-in always refuses. */
    private static BudgetModel budgetModel(BudgetModel b) {
        if (b != null) {
            b.is_trial_available = false;
            b.access_expiration_time = null;
        }
        return b;
    }

    private JSONList<BudgetPermissionModel> budgetPermissions(ID budgetId) {
        JSONList<BudgetPermissionModel> result = new JSONList<>();
        for (BudgetPermissionModel p : state.budget_permissions) {
            if (p.budget_id.equals(budgetId)) {
                result.add(p);
            }
        }
        return result;
    }

    private Object getBudgets(BackendStub.Call c) {
        GetBudgetsResponseModel res = new GetBudgetsResponseModel();
        res.budgets = new JSONList<>();
        res.budget_permissions = new JSONList<>();
        for (BudgetModel b : state.budgets) {
            if (canSeeBudget(c.user.id, b)) {
                res.budgets.add(budgetModel(b));
                res.budget_permissions.addAll(budgetPermissions(b.id));
            }
        }
        return res;
    }

    private Object getBudgetById(BackendStub.Call c) throws Exception {
        BudgetModel b = budget(c.body(GetBudgetByIdRequestModel.class).budget_id);
        GetBudgetByIdResponseModel res = new GetBudgetByIdResponseModel();
        boolean visible = canSeeBudget(c.user.id, b);
        res.budget = visible ? budgetModel(b) : null;
        res.budget_permissions = visible ? budgetPermissions(b.id) : new JSONList<>();
        return res;
    }

    private Object saveBudget(BackendStub.Call c) throws Exception {
        SaveBudgetRequestModel req = c.body(SaveBudgetRequestModel.class);
        if (req.id == null) {
            throw new IllegalArgumentException("budget id missing");
        }
        BudgetModel b = budget(req.id);
        if (b == null) {
            b = new BudgetModel();
            b.id = req.id;
            b.owner_id = c.user.id;
            state.budgets.add(b);
        }
        if (c.user.id.equals(b.owner_id)) {
            b.name = req.name;
            b.description = req.description;
            b.type_id = req.type_id;
            b.is_actual = req.is_actual;
            b.version_time = DateTime.now();
        }
        SaveBudgetResponseModel res = new SaveBudgetResponseModel();
        res.result_model = canSeeBudget(c.user.id, b) ? budgetModel(b) : null;
        return res;
    }

    private Object saveBudgetPermission(BackendStub.Call c) throws Exception {
        BudgetPermissionModel m = c.body(SaveBudgetPermissionRequestModel.class).save_model;
        SaveBudgetPermissionResponseModel res = new SaveBudgetPermissionResponseModel();
        if (m == null || m.budget_id == null || m.user_id == null) {
            return res;
        }
        BudgetPermissionModel stored = find(state.budget_permissions, p -> p.budget_id.equals(m.budget_id)
                && p.user_id.equals(m.user_id) && Objects.equals(p.permission_type_id, m.permission_type_id));
        BudgetModel b = budget(m.budget_id);
        if (b != null && c.user.id.equals(b.owner_id)) {
            if (stored != null) {
                state.budget_permissions.remove(stored);
            }
            m.version_time = DateTime.now();
            state.budget_permissions.add(m);
            stored = m;
        }
        res.result_model = stored;
        return res;
    }

    // ---------------------------------------------------------------- budget items

    private Object getBudgetItems(BackendStub.Call c) throws Exception {
        ID budgetId = c.body(GetBudgetItemsRequestModel.class).budget_id;
        GetBudgetItemsResponseModel res = new GetBudgetItemsResponseModel();
        res.budget_items = new JSONList<>();
        if (canSeeBudget(c.user.id, budgetId)) {
            for (BudgetItemModel i : state.budget_items) {
                if (i.budget_id.equals(budgetId)) {
                    res.budget_items.add(i);
                }
            }
        }
        return res;
    }

    private BudgetItemModel item(ID id) {
        return id == null ? null : find(state.budget_items, i -> i.id.equals(id));
    }

    private Object getBudgetItemById(BackendStub.Call c) throws Exception {
        BudgetItemModel i = item(c.body(GetBudgetItemByIdRequestModel.class).budget_item_id);
        GetBudgetItemByIdResponseModel res = new GetBudgetItemByIdResponseModel();
        res.budget_item = i != null && canSeeBudget(c.user.id, i.budget_id) ? i : null;
        return res;
    }

    private Object saveBudgetItem(BackendStub.Call c) throws Exception {
        BudgetItemModel m = c.body(SaveBudgetItemRequestModel.class).save_model;
        SaveBudgetItemResponseModel res = new SaveBudgetItemResponseModel();
        if (m == null || m.id == null) {
            return res;
        }
        BudgetItemModel stored = item(m.id);
        ID budgetId = stored != null ? stored.budget_id : m.budget_id;
        if (canSeeBudget(c.user.id, budgetId)) {
            if (stored != null) {
                state.budget_items.remove(stored);
            }
            m.budget_id = budgetId;
            m.version_time = DateTime.now();
            state.budget_items.add(m);
            stored = m;
        }
        res.result_model = stored;
        return res;
    }

    // ---------------------------------------------------------------- plans and plan amounts

    private BudgetPlanModel plan(ID id) {
        return id == null ? null : find(state.budget_plans, p -> p.id.equals(id));
    }

    private boolean canSeePlan(ID userId, BudgetPlanModel p) {
        return p != null && canSeeBudget(userId, p.budget_id);
    }

    private Object getBudgetPlans(BackendStub.Call c) throws Exception {
        ID budgetId = c.body(GetBudgetPlansRequestModel.class).budget_id;
        GetBudgetPlansResponseModel res = new GetBudgetPlansResponseModel();
        res.budget_plans = new JSONList<>();
        if (canSeeBudget(c.user.id, budgetId)) {
            for (BudgetPlanModel p : state.budget_plans) {
                if (p.budget_id.equals(budgetId)) {
                    res.budget_plans.add(p);
                }
            }
        }
        return res;
    }

    private Object getBudgetPlanById(BackendStub.Call c) throws Exception {
        BudgetPlanModel p = plan(c.body(GetBudgetPlanByIdRequestModel.class).budget_plan_id);
        GetBudgetPlanByIdResponseModel res = new GetBudgetPlanByIdResponseModel();
        res.budget_plan = canSeePlan(c.user.id, p) ? p : null;
        return res;
    }

    private Object saveBudgetPlan(BackendStub.Call c) throws Exception {
        BudgetPlanModel m = c.body(SaveBudgetPlanRequestModel.class).save_model;
        SaveBudgetPlanResponseModel res = new SaveBudgetPlanResponseModel();
        if (m == null || m.id == null) {
            return res;
        }
        BudgetPlanModel stored = plan(m.id);
        ID budgetId = stored != null ? stored.budget_id : m.budget_id;
        if (canSeeBudget(c.user.id, budgetId)) {
            if (stored != null) {
                state.budget_plans.remove(stored);
            }
            m.budget_id = budgetId;
            m.version_time = DateTime.now();
            state.budget_plans.add(m);
            stored = m;
        }
        res.result_model = stored;
        return res;
    }

    private BudgetPlanAmountModel planAmount(ID planId, Integer typeId, Integer currencyId) {
        return find(state.plan_amounts, a -> a.budget_plan_id.equals(planId)
                && Objects.equals(a.transaction_type_id, typeId) && Objects.equals(a.currency_id, currencyId));
    }

    private BudgetPlanItemAmountModel planItemAmount(ID planId, ID itemId, Integer currencyId) {
        return find(state.plan_item_amounts, a -> a.budget_plan_id.equals(planId)
                && Objects.equals(a.budget_item_id, itemId) && Objects.equals(a.currency_id, currencyId));
    }

    private Object getBudgetPlanAmounts(BackendStub.Call c) throws Exception {
        ID planId = c.body(GetBudgetPlanAmountsRequestModel.class).budget_plan_id;
        GetBudgetPlanAmountsResponseModel res = new GetBudgetPlanAmountsResponseModel();
        res.budget_plan_amounts = new JSONList<>();
        res.budget_plan_item_amounts = new JSONList<>();
        if (canSeePlan(c.user.id, plan(planId))) {
            for (BudgetPlanAmountModel a : state.plan_amounts) {
                if (a.budget_plan_id.equals(planId)) {
                    res.budget_plan_amounts.add(a);
                }
            }
            for (BudgetPlanItemAmountModel a : state.plan_item_amounts) {
                if (a.budget_plan_id.equals(planId)) {
                    res.budget_plan_item_amounts.add(a);
                }
            }
        }
        return res;
    }

    private Object getBudgetPlanAmountByKeys(BackendStub.Call c) throws Exception {
        GetBudgetPlanAmountByKeysRequestModel req = c.body(GetBudgetPlanAmountByKeysRequestModel.class);
        GetBudgetPlanAmountByKeysResponseModel res = new GetBudgetPlanAmountByKeysResponseModel();
        res.amount = canSeePlan(c.user.id, plan(req.budget_plan_id))
                ? planAmount(req.budget_plan_id, req.transaction_type_id, req.currency_id) : null;
        return res;
    }

    private Object getBudgetPlanItemAmountByKeys(BackendStub.Call c) throws Exception {
        GetBudgetPlanItemAmountByKeysRequestModel req = c.body(GetBudgetPlanItemAmountByKeysRequestModel.class);
        GetBudgetPlanItemAmountByKeysResponseModel res = new GetBudgetPlanItemAmountByKeysResponseModel();
        res.amount = canSeePlan(c.user.id, plan(req.budget_plan_id))
                ? planItemAmount(req.budget_plan_id, req.budget_item_id, req.currency_id) : null;
        return res;
    }

    private Object saveBudgetPlanAmount(BackendStub.Call c) throws Exception {
        BudgetPlanAmountModel m = c.body(SaveBudgetPlanAmountRequestModel.class).save_model;
        SaveBudgetPlanAmountResponseModel res = new SaveBudgetPlanAmountResponseModel();
        if (m == null || m.budget_plan_id == null) {
            return res;
        }
        BudgetPlanAmountModel stored = planAmount(m.budget_plan_id, m.transaction_type_id, m.currency_id);
        if (canSeePlan(c.user.id, plan(m.budget_plan_id))) {
            if (stored != null) {
                state.plan_amounts.remove(stored);
            }
            m.version_time = DateTime.now();
            state.plan_amounts.add(m);
            stored = m;
        }
        res.result_model = stored;
        return res;
    }

    private Object saveBudgetPlanItemAmount(BackendStub.Call c) throws Exception {
        BudgetPlanItemAmountModel m = c.body(SaveBudgetPlanItemAmountRequestModel.class).save_model;
        SaveBudgetPlanItemAmountResponseModel res = new SaveBudgetPlanItemAmountResponseModel();
        if (m == null || m.budget_plan_id == null) {
            return res;
        }
        BudgetPlanItemAmountModel stored = planItemAmount(m.budget_plan_id, m.budget_item_id, m.currency_id);
        if (canSeePlan(c.user.id, plan(m.budget_plan_id))) {
            if (stored != null) {
                state.plan_item_amounts.remove(stored);
            }
            m.version_time = DateTime.now();
            state.plan_item_amounts.add(m);
            stored = m;
        }
        res.result_model = stored;
        return res;
    }

    // ---------------------------------------------------------------- transactions

    private BudgetTransactionModel transaction(ID id) {
        return id == null ? null : find(state.transactions, t -> t.id.equals(id));
    }

    /** May the user write this row: its budget (if any) and its account (if any) are visible to them. */
    private boolean canWriteTransaction(ID userId, ID budgetId, ID accountId) {
        boolean budgetOk = budgetId == null || canSeeBudget(userId, budgetId);
        boolean accountOk = accountId == null || canSeeAccount(userId, account(accountId));
        return budgetOk && accountOk && (budgetId != null || accountId != null);
    }

    /** Stamps the server fields on a row about to be stored over previous (null when new). */
    private void stamp(BudgetTransactionModel t, BudgetTransactionModel previous, ID userId) {
        t.performer_id = previous != null && previous.performer_id != null ? previous.performer_id
                : t.performer_id != null ? t.performer_id : userId;
        if (previous != null && previous.creation_time != null) {
            t.creation_time = previous.creation_time;
        } else if (t.creation_time == null) {
            t.creation_time = DateTime.now();
        }
        if (t.account_currency_id == null && account(t.account_id) != null) {
            t.account_currency_id = account(t.account_id).currency_id;
        }
        t.version_time = DateTime.now();
    }

    private Object saveTransaction(BackendStub.Call c) throws Exception {
        BudgetTransactionModel m = c.body(SaveTransactionRequestModel.class).save_model;
        SaveTransactionResponseModel res = new SaveTransactionResponseModel();
        if (m == null || m.id == null) {
            return res;
        }
        BudgetTransactionModel stored = transaction(m.id);
        boolean allowed = canWriteTransaction(c.user.id, m.budget_id, m.account_id)
                && (stored == null || canSeeTransaction(c.user.id, stored));
        ID accountBefore = stored != null ? stored.account_id : null;
        if (allowed) {
            stamp(m, stored, c.user.id);
            if (stored != null) {
                state.transactions.remove(stored);
            }
            state.transactions.add(m);
            stored = m;
        }
        res.result_model = stored;
        // Both accounts as they are after the save, so the app can take their server balances.
        res.account_before = accountModel(account(accountBefore));
        res.account_after = stored == null ? null : accountModel(account(stored.account_id));
        return res;
    }

    /**
     * Saves a group (transfer, split): the request's rows get the group's fields; rows of the group
     * that the request no longer lists are removed. Answers the group's rows and every account touched.
     */
    private Object saveTransactionsGroup(BackendStub.Call c) throws Exception {
        SaveTransactionsGroupRequestModel req = c.body(SaveTransactionsGroupRequestModel.class);
        if (req.group_id == null) {
            throw new IllegalArgumentException("group id missing");
        }
        List<BudgetTransactionGroupingModel> rows = req.transactions_list == null ? List.of() : req.transactions_list;
        List<BudgetTransactionModel> previous = new ArrayList<>();
        for (BudgetTransactionModel t : state.transactions) {
            if (req.group_id.equals(t.group_id)) {
                previous.add(t);
            }
        }
        boolean allowed = !rows.isEmpty();
        for (BudgetTransactionGroupingModel g : rows) {
            BudgetTransactionModel stored = transaction(g.id);
            allowed &= g.id != null && canWriteTransaction(c.user.id, g.budget_id, g.account_id)
                    && (stored == null || canSeeTransaction(c.user.id, stored));
        }
        for (BudgetTransactionModel t : previous) {
            allowed &= canSeeTransaction(c.user.id, t);
        }

        Set<ID> accounts = new LinkedHashSet<>();
        for (BudgetTransactionModel t : previous) {
            accounts.add(t.account_id);
        }
        SaveTransactionsGroupResponseModel res = new SaveTransactionsGroupResponseModel();
        res.result_transactions = new JSONList<>();
        if (allowed) {
            state.transactions.removeAll(previous);
            for (BudgetTransactionGroupingModel g : rows) {
                BudgetTransactionModel before = transaction(g.id);
                if (before != null) {
                    state.transactions.remove(before);
                } else {
                    before = find(previous, p -> p.id.equals(g.id));
                }
                BudgetTransactionModel t = new BudgetTransactionModel();
                t.id = g.id;
                t.transaction_kind_id = g.transaction_kind_id;
                t.budget_id = g.budget_id;
                t.budget_item_id = g.budget_item_id;
                t.account_id = g.account_id;
                t.balance_change_amount = g.balance_change_amount;
                t.transaction_value = g.transaction_value;
                t.value_currency_id = g.value_currency_id;
                t.group_id = req.group_id;
                t.group_type = req.group_type;
                t.group_count = rows.size();
                t.description = req.description;
                t.perform_date = req.perform_date;
                t.status_id = req.status_id;
                t.creation_time = req.creation_time;
                State.Account a = account(g.account_id);
                t.account_currency_id = a == null ? null : a.currency_id;
                stamp(t, before, c.user.id);
                state.transactions.add(t);
                res.result_transactions.add(t);
                accounts.add(t.account_id);
            }
        } else {
            res.result_transactions.addAll(previous);
        }
        res.result_accounts = new JSONList<>();
        for (ID id : accounts) {
            State.Account a = account(id);
            if (a != null && canSeeAccount(c.user.id, a)) {
                res.result_accounts.add(accountModel(a));
            }
        }
        return res;
    }

    private Object getTransactionById(BackendStub.Call c) throws Exception {
        BudgetTransactionModel t = transaction(c.body(GetTransactionByIdRequestModel.class).transaction_id);
        GetTransactionByIdResponseModel res = new GetTransactionByIdResponseModel();
        res.transaction = t != null && canSeeTransaction(c.user.id, t) ? t : null;
        return res;
    }

    /**
     * Transactions the caller sees that match the filter, newest first (perform date, then id),
     * from offset, at most max_count. The time window includes both ends.
     */
    private Object getTransactions(BackendStub.Call c) throws Exception {
        GetTransactionsRequestModel f = c.body(GetTransactionsRequestModel.class);
        DateTime start = f.start_time, end = f.end_time;
        if (f.budget_plan_id != null) {
            BudgetPlanModel p = plan(f.budget_plan_id);
            if (p != null) {
                start = later(start, p.start_time);
                end = earlier(end, p.end_time);
            }
        }
        Set<ID> items = null;
        if (f.budget_item_id != null) {
            items = new LinkedHashSet<>();
            items.add(f.budget_item_id);
            if (Boolean.TRUE.equals(f.include_sub_items)) {
                boolean grew = true;
                while (grew) {
                    grew = false;
                    for (BudgetItemModel i : state.budget_items) {
                        if (i.parent_id != null && items.contains(i.parent_id) && items.add(i.id)) {
                            grew = true;
                        }
                    }
                }
            }
        }
        List<BudgetTransactionModel> found = new ArrayList<>();
        for (BudgetTransactionModel t : state.transactions) {
            long when = t.perform_date == null ? 0 : t.perform_date.getMillis();
            if ((f.budget_id == null || f.budget_id.equals(t.budget_id))
                    && (f.account_id == null || f.account_id.equals(t.account_id))
                    && (items == null || items.contains(t.budget_item_id))
                    && (f.performer_id == null || f.performer_id.equals(t.performer_id))
                    && (f.account_currency_id == null || f.account_currency_id.equals(t.account_currency_id))
                    && (f.transaction_type_id == null || f.transaction_type_id.equals(data.typeOfKind(t.transaction_kind_id)))
                    && (start == null || when >= start.getMillis())
                    && (end == null || when <= end.getMillis())
                    && canSeeTransaction(c.user.id, t)) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparing((BudgetTransactionModel t) -> t.perform_date == null ? 0L : t.perform_date.getMillis())
                .thenComparing(t -> t.id.getValue()).reversed());
        int from = f.offset == null ? 0 : Math.max(0, f.offset);
        int to = f.max_count == null ? found.size() : Math.min(found.size(), from + Math.max(0, f.max_count));
        GetTransactionsResponseModel res = new GetTransactionsResponseModel();
        res.budget_transactions = new JSONList<>();
        if (from < to) {
            res.budget_transactions.addAll(found.subList(from, to));
        }
        return res;
    }

    private static DateTime later(DateTime a, DateTime b) {
        return a == null ? b : b == null ? a : (a.isAfter(b) ? a : b);
    }

    private static DateTime earlier(DateTime a, DateTime b) {
        return a == null ? b : b == null ? a : (a.isBefore(b) ? a : b);
    }
}
