package stubserver;

import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;
import com.pellalix.budget.serverapi.model.common.AccountModel;
import com.pellalix.budget.serverapi.model.common.AccountPermissionModel;
import com.pellalix.budget.serverapi.model.common.BudgetItemModel;
import com.pellalix.budget.serverapi.model.common.BudgetModel;
import com.pellalix.budget.serverapi.model.common.BudgetPermissionModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanAmountModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanItemAmountModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanModel;
import com.pellalix.budget.serverapi.model.common.BudgetTransactionModel;
import com.pellalix.budget.serverapi.model.common.UserCurrencyModel;
import com.pellalix.budget.serverapi.model.usersettings.UserSettingsModel;
import com.pellalix.budget.serverapi.model.useraccount.SurveyItemModel;

import org.joda.time.DateTime;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Everything the stand-in backend keeps: people, sessions, friendships and the synced rows.
 * It is written with the app's own JSONModel machinery, so a state file is plain JSON in the
 * app's wire format (dates as "Timestamp(millis)", ids and amounts as strings).
 * Rows are stored in the app's wire models; records that need server-only fields extend them.
 */
public class State extends JSONModel {

    /** A person with an e-mail login. */
    public static class User extends JSONModel {
        public ID id;
        public String email;
        public String first_name;
        public String last_name;
        public String password_salt;
        public String password_hash;
        public Boolean email_verified;
        /** Code in the link of the last verification letter. */
        public String verify_code;
        /** Code in the link of the last restore letter. */
        public String restore_code;
        /** Code another user types to find this user. */
        public String view_code;
        public Boolean store_rating_asked;
        public DateTime version_time;
    }

    /** One login: a token and the device id handed out with it. */
    public static class Session extends JSONModel {
        public String token;
        public ID user_id;
        public DeviceId device_id;
        public Integer device_type_id;
        public String device_name;
        public String firebase_token;
        public DateTime created;
    }

    /** How owner sees friend (FriendStatus id); one row per direction. */
    public static class Relation extends JSONModel {
        public ID user_id;
        public ID friend_id;
        public Integer status;
        public DateTime version_time;
    }

    /** An account row plus the initial balance that only the server keeps. */
    public static class Account extends AccountModel {
        public BigDecimal initial_balance;
    }

    public static class UserCurrency extends UserCurrencyModel {
        public ID user_id;
    }

    public static class UserSetting extends UserSettingsModel {
        public ID user_id;
    }

    public static class Survey extends JSONModel {
        public ID user_id;
        public String type;
        public DateTime time;
        @Type(SurveyItemModel.class)
        public JSONList<SurveyItemModel> items;
    }

    @Type(User.class) public JSONList<User> users = new JSONList<>();
    @Type(Session.class) public JSONList<Session> sessions = new JSONList<>();
    @Type(Relation.class) public JSONList<Relation> relations = new JSONList<>();
    @Type(Account.class) public JSONList<Account> accounts = new JSONList<>();
    @Type(AccountPermissionModel.class) public JSONList<AccountPermissionModel> account_permissions = new JSONList<>();
    @Type(BudgetModel.class) public JSONList<BudgetModel> budgets = new JSONList<>();
    @Type(BudgetPermissionModel.class) public JSONList<BudgetPermissionModel> budget_permissions = new JSONList<>();
    @Type(BudgetItemModel.class) public JSONList<BudgetItemModel> budget_items = new JSONList<>();
    @Type(BudgetPlanModel.class) public JSONList<BudgetPlanModel> budget_plans = new JSONList<>();
    @Type(BudgetPlanAmountModel.class) public JSONList<BudgetPlanAmountModel> plan_amounts = new JSONList<>();
    @Type(BudgetPlanItemAmountModel.class) public JSONList<BudgetPlanItemAmountModel> plan_item_amounts = new JSONList<>();
    @Type(BudgetTransactionModel.class) public JSONList<BudgetTransactionModel> transactions = new JSONList<>();
    @Type(UserCurrency.class) public JSONList<UserCurrency> user_currencies = new JSONList<>();
    @Type(UserSetting.class) public JSONList<UserSetting> user_settings = new JSONList<>();
    @Type(Survey.class) public JSONList<Survey> surveys = new JSONList<>();

    static State load(Path file) throws IOException {
        State state = new State();
        if (file != null && Files.exists(file) && Files.size(file) > 0) {
            state.readFromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        }
        return state;
    }

    void save(Path file) throws IOException {
        if (file == null) {
            return;
        }
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.write(tmp, serializeToJson().getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
