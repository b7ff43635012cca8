package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.serverapi.model.authorization.AttachGoogleAccountResponseModel;
import com.pellalix.budget.serverapi.model.authorization.GoogleLoginResponseModel;
import com.pellalix.budget.serverapi.model.authorization.LoginRequestModel;
import com.pellalix.budget.serverapi.model.authorization.LoginResponseModel;
import com.pellalix.budget.serverapi.model.authorization.ResendEmailVerificationRequestModel;
import com.pellalix.budget.serverapi.model.billing.GetSubscriptionStatusResponseModel;
import com.pellalix.budget.serverapi.model.billing.googleplay.GooglePlayActivatePurchaseResponseModel;
import com.pellalix.budget.serverapi.model.billing.googleplay.GooglePlayActivateSubscriptionResponseModel;
import com.pellalix.budget.serverapi.model.billing.promo.RequestTrialResponseModel;
import com.pellalix.budget.serverapi.model.common.FriendModel;
import com.pellalix.budget.serverapi.model.common.MyUserModel;
import com.pellalix.budget.serverapi.model.common.UserCurrencyModel;
import com.pellalix.budget.serverapi.model.dictionaries.LoadDictionariesRequestModel;
import com.pellalix.budget.serverapi.model.dictionaries.LoadDictionariesResponseModel.FriendActionModel;
import com.pellalix.budget.serverapi.model.friends.GenerateViewAccountCodeResponseModel;
import com.pellalix.budget.serverapi.model.friends.GetMyFriendsResponseModel;
import com.pellalix.budget.serverapi.model.friends.PerformFriendActionRequestModel;
import com.pellalix.budget.serverapi.model.friends.PerformFriendActionResponseModel;
import com.pellalix.budget.serverapi.model.registration.RegisterRequestModel;
import com.pellalix.budget.serverapi.model.registration.RegisterResponseModel;
import com.pellalix.budget.serverapi.model.user.LoadMyUserDataResponseModel;
import com.pellalix.budget.serverapi.model.user.LoadUserDataRequestModel;
import com.pellalix.budget.serverapi.model.user.LoadUserDataResponseModel;
import com.pellalix.budget.serverapi.model.user.SetFirebaseTokenRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.GetSecurityInfoResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.GetUserCurrencyByIdRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.GetUserCurrencyByIdResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.RequestRestoreByEmailRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.RequestRestoreByEmailResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.SaveUserCurrencyRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.SaveUserCurrencyResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.SaveUserSurveyRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.SaveUserSurveyResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.SurveyItemModel;
import com.pellalix.budget.serverapi.model.useraccount.UpdateUserAccountInfoRequestModel;
import com.pellalix.budget.serverapi.model.useraccount.UpdateUserAccountInfoResponseModel;
import com.pellalix.budget.serverapi.model.usersettings.GetUserSettingsListRequestModel;
import com.pellalix.budget.serverapi.model.usersettings.GetUserSettingsListResponseModel;
import com.pellalix.budget.serverapi.model.usersettings.GetUserSettingsRequestModel;
import com.pellalix.budget.serverapi.model.usersettings.GetUserSettingsResponseModel;
import com.pellalix.budget.serverapi.model.usersettings.SaveUserSettingsRequestModel;
import com.pellalix.budget.serverapi.model.usersettings.SaveUserSettingsResponseModel;
import com.pellalix.budget.serverapi.model.usersettings.UserSettingsModel;

import org.joda.time.DateTime;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * The endpoints about people: registration, login and sessions, my user data, currencies,
 * settings, friends, survey, dictionaries and global settings, and the refusing licence and Google
 * endpoints. The synced budget data lives in {@link Sync}.
 */
final class Api {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /** Friend statuses and actions by the ids the app's FriendStatus / FriendAction classes name. */
    private static final int REQUESTED = 1, AWAITING_FOR_ACCEPT = 2, ACTIVE = 3, REJECTED = 4, REMOVED = 5;
    private static final int REQUEST = 1, CANCEL_REQUEST = 2, REJECT_REQUEST = 3, DISMISS_REJECT = 4,
            ACCEPT_REQUEST = 5, REMOVE_FROM_FRIENDS = 6, DISMISS_REMOVE = 7;

    private final BackendStub stub;
    private final State state;
    final Data data;
    private final Sync sync;
    private final SecureRandom random = new SecureRandom();
    private final ID.Generator userIds = ID.newGenerator(DeviceId.fromValues(0L, 1L));

    Api(BackendStub stub, State state, Data data) {
        this.stub = stub;
        this.state = state;
        this.data = data;
        this.sync = new Sync(state, data);
    }

    void register(Map<String, BackendStub.Endpoint> map) {
        // Open endpoints: called before there is a token.
        open(map, "v1/Registration/Register", this::register);
        open(map, "v1/Authorization/Login", this::login);
        open(map, "v1/Authorization/GoogleLogin", c -> refusedGoogleLogin());
        open(map, "v1/Authorization/ResendEmailVerification", this::resendVerification);
        open(map, "v1/UserAccount/RequestRestoreByEmail", this::restoreByEmail);

        token(map, "v1/Authorization/AttachGoogleAccount", c -> refusedAttachGoogle());
        token(map, "v1/UserAccount/LoadMyUserData", this::loadMyUserData);
        token(map, "v1/UserAccount/UpdateUserAccountInfo", this::updateUserAccountInfo);
        token(map, "v1/UserAccount/SaveUserCurrency", this::saveUserCurrency);
        token(map, "v1/UserAccount/GetUserCurrencyById", this::getUserCurrencyById);
        token(map, "v1/UserAccount/GetSecurityInfo", this::getSecurityInfo);
        token(map, "v1/UserAccount/SetFirebaseDeviceToken", this::setFirebaseToken);
        token(map, "v1/UserAccount/SaveUserSurvey", this::saveUserSurvey);

        token(map, "v1/Dictionaries/LoadDictionaries",
                c -> data.newerThan(c.body(LoadDictionariesRequestModel.class).start_row_ver));
        token(map, "v1/Global/GetGlobalSettings", c -> data.globalSettings);

        token(map, "v1/UserSettings/GetUserSettings", this::getUserSettings);
        token(map, "v1/UserSettings/GetUserSettingsList", this::getUserSettingsList);
        token(map, "v1/UserSettings/SaveUserSettings", this::saveUserSettings);

        token(map, "v1/Friends/GenerateViewAccountCode", this::generateViewAccountCode);
        token(map, "v1/Friends/LoadUserData", this::loadUserData);
        token(map, "v1/Friends/PerformFriendAction", this::performFriendAction);
        token(map, "v1/Friends/GetMyFriends", this::getMyFriends);

        token(map, "v1/Billing/GetSubscriptionStatus", c -> noSubscription());
        token(map, "v1/Billing/RequestTrial", c -> refusedTrial());
        token(map, "v1/Billing/GooglePlay/ActivatePurchase", c -> refusedPurchase());
        token(map, "v1/Billing/GooglePlay/ActivateSubscription", c -> refusedSubscription());
        token(map, "v1/Billing/GooglePlay/GetProducts", this::getProducts);

        sync.register(map);
    }

    private static void open(Map<String, BackendStub.Endpoint> map, String path, BackendStub.Handler h) {
        map.put(path, new BackendStub.Endpoint(false, h));
    }

    static void token(Map<String, BackendStub.Endpoint> map, String path, BackendStub.Handler h) {
        map.put(path, new BackendStub.Endpoint(true, h));
    }

    // ---------------------------------------------------------------- sessions and people

    /** The session of an "Authorization: Token=..." header, or null. */
    State.Session sessionFor(String header) {
        if (header == null || !header.startsWith("Token=")) {
            return null;
        }
        String token = header.substring("Token=".length());
        for (State.Session s : state.sessions) {
            if (s.token.equals(token)) {
                return user(s.user_id) != null ? s : null;
            }
        }
        return null;
    }

    State.User user(ID id) {
        for (State.User u : state.users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private State.User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        String wanted = email.trim().toLowerCase(Locale.ROOT);
        for (State.User u : state.users) {
            if (u.email.equals(wanted)) {
                return u;
            }
        }
        return null;
    }

    private Object register(BackendStub.Call c) throws Exception {
        RegisterRequestModel req = c.body(RegisterRequestModel.class);
        RegisterResponseModel res = new RegisterResponseModel();
        String email = req.contact == null ? "" : req.contact.trim().toLowerCase(Locale.ROOT);
        res.registration_not_available = false;
        res.contact_is_incorrect = !EMAIL.matcher(email).matches();
        res.contact_already_used = !res.contact_is_incorrect && userByEmail(email) != null;
        res.password_does_not_match_requirements = !strongEnough(req.password);
        res.success = !res.contact_is_incorrect && !res.contact_already_used && !res.password_does_not_match_requirements;
        res.email_verification_needed = res.success;
        if (res.success) {
            State.User u = new State.User();
            u.id = newUserId();
            u.email = email;
            u.first_name = req.first_name;
            u.last_name = req.last_name;
            u.password_salt = randomHex(8);
            u.password_hash = hash(u.password_salt, req.password);
            u.email_verified = false;
            u.store_rating_asked = false;
            u.version_time = DateTime.now();
            state.users.add(u);
            stub.log("registered user " + u.id + " <" + email + ">");
            sendVerificationLetter(u);
        }
        return res;
    }

    /** Weak passwords are refused: at least 6 characters, with a letter and a digit. */
    private static boolean strongEnough(String password) {
        return password != null && password.length() >= 6
                && password.chars().anyMatch(Character::isLetter)
                && password.chars().anyMatch(Character::isDigit);
    }

    private ID newUserId() {
        ID id;
        do {
            id = userIds.generateId();
        } while (user(id) != null);
        return id;
    }

    private Object login(BackendStub.Call c) throws Exception {
        LoginRequestModel req = c.body(LoginRequestModel.class);
        LoginResponseModel res = new LoginResponseModel();
        res.success = false;
        res.user_not_found = false;
        res.password_is_incorrect = false;
        res.can_resend_email_verification_letter = false;
        State.User u = userByEmail(req.login);
        if (u == null) {
            res.user_not_found = true;
        } else if (!hash(u.password_salt, req.password).equals(u.password_hash)) {
            res.password_is_incorrect = true;
        } else if (!Boolean.TRUE.equals(u.email_verified)) {
            res.can_resend_email_verification_letter = true;
            res.re_send_email_address = u.email;
        } else {
            State.Session s = new State.Session();
            s.token = randomHex(24);
            s.user_id = u.id;
            s.device_id = DeviceId.fromValues(random.nextLong() & Long.MAX_VALUE, random.nextLong() & Long.MAX_VALUE);
            s.device_type_id = req.device_type_id;
            s.device_name = req.device_name;
            s.created = DateTime.now();
            state.sessions.add(s);
            res.success = true;
            res.user_id = u.id;
            res.device_id = s.device_id;
            res.token = s.token;
            stub.log("login of " + u.email + ", device " + s.device_id);
        }
        return res;
    }

    private Object resendVerification(BackendStub.Call c) throws Exception {
        State.User u = userByEmail(c.body(ResendEmailVerificationRequestModel.class).email);
        if (u != null && !Boolean.TRUE.equals(u.email_verified)) {
            sendVerificationLetter(u);
        }
        return null;
    }

    private void sendVerificationLetter(State.User u) {
        u.verify_code = randomHex(16);
        stub.letter(u.email, "Confirm your e-mail address",
                "Open the link to confirm the address of your new account.",
                stub.baseUrl() + "verify?code=" + u.verify_code);
    }

    /** GET /verify?code=...: the link of a verification letter. */
    String openVerificationLink(String code) {
        for (State.User u : state.users) {
            if (code != null && code.equals(u.verify_code)) {
                u.email_verified = true;
                u.verify_code = null;
                stub.log("e-mail verified: " + u.email);
                return "The address " + escape(u.email) + " is verified. You can sign in now.";
            }
        }
        return "This link is not valid (any more).";
    }

    private Object restoreByEmail(BackendStub.Call c) throws Exception {
        State.User u = userByEmail(c.body(RequestRestoreByEmailRequestModel.class).email);
        RequestRestoreByEmailResponseModel res = new RequestRestoreByEmailResponseModel();
        res.is_success = u != null;
        if (u != null) {
            u.restore_code = randomHex(16);
            stub.letter(u.email, "Restore access to your account",
                    "Open the link to get a new password for your account.",
                    stub.baseUrl() + "restore?code=" + u.restore_code);
        }
        return res;
    }

    /** GET /restore?code=...: the link of a restore letter sets and shows a new password. */
    String openRestoreLink(String code) {
        for (State.User u : state.users) {
            if (code != null && code.equals(u.restore_code)) {
                String password = randomHex(4) + "a1";
                u.password_salt = randomHex(8);
                u.password_hash = hash(u.password_salt, password);
                u.restore_code = null;
                // Following a letter's link also proves the address.
                u.email_verified = true;
                stub.log("password restored for " + u.email + ": new password " + password);
                return "The new password of " + escape(u.email) + " is: " + password;
            }
        }
        return "This link is not valid (any more).";
    }

    private static MyUserModel myUserModel(State.User u) {
        MyUserModel m = new MyUserModel();
        m.id = u.id;
        m.first_name = u.first_name;
        m.last_name = u.last_name;
        m.version_time = u.version_time;
        return m;
    }

    private Object loadMyUserData(BackendStub.Call c) {
        LoadMyUserDataResponseModel res = new LoadMyUserDataResponseModel();
        res.user = myUserModel(c.user);
        res.currencies = new JSONList<>();
        for (State.UserCurrency uc : state.user_currencies) {
            if (uc.user_id.equals(c.user.id)) {
                res.currencies.add(currencyModel(uc));
            }
        }
        return res;
    }

    private Object updateUserAccountInfo(BackendStub.Call c) throws Exception {
        MyUserModel m = c.body(UpdateUserAccountInfoRequestModel.class).save_model;
        if (m != null) {
            c.user.first_name = m.first_name;
            c.user.last_name = m.last_name;
            c.user.version_time = DateTime.now();
        }
        UpdateUserAccountInfoResponseModel res = new UpdateUserAccountInfoResponseModel();
        res.result_model = myUserModel(c.user);
        return res;
    }

    private static UserCurrencyModel currencyModel(State.UserCurrency uc) {
        UserCurrencyModel m = new UserCurrencyModel();
        m.currency_id = uc.currency_id;
        m.is_enabled = uc.is_enabled;
        m.sort_order = uc.sort_order;
        m.version_time = uc.version_time;
        return m;
    }

    private State.UserCurrency userCurrency(ID userId, Integer currencyId) {
        for (State.UserCurrency uc : state.user_currencies) {
            if (uc.user_id.equals(userId) && Objects.equals(uc.currency_id, currencyId)) {
                return uc;
            }
        }
        return null;
    }

    private Object saveUserCurrency(BackendStub.Call c) throws Exception {
        UserCurrencyModel m = c.body(SaveUserCurrencyRequestModel.class).save_model;
        SaveUserCurrencyResponseModel res = new SaveUserCurrencyResponseModel();
        if (m == null || m.currency_id == null) {
            return res;
        }
        State.UserCurrency uc = userCurrency(c.user.id, m.currency_id);
        if (uc == null) {
            uc = new State.UserCurrency();
            uc.user_id = c.user.id;
            uc.currency_id = m.currency_id;
            state.user_currencies.add(uc);
        }
        uc.is_enabled = m.is_enabled;
        uc.sort_order = m.sort_order;
        uc.version_time = DateTime.now();
        res.result_model = currencyModel(uc);
        return res;
    }

    private Object getUserCurrencyById(BackendStub.Call c) throws Exception {
        State.UserCurrency uc = userCurrency(c.user.id, c.body(GetUserCurrencyByIdRequestModel.class).currencyId);
        GetUserCurrencyByIdResponseModel res = new GetUserCurrencyByIdResponseModel();
        res.result_model = uc == null ? null : currencyModel(uc);
        return res;
    }

    private Object getSecurityInfo(BackendStub.Call c) {
        GetSecurityInfoResponseModel res = new GetSecurityInfoResponseModel();
        res.emails = new JSONList<>();
        GetSecurityInfoResponseModel.EmailModel e = new GetSecurityInfoResponseModel.EmailModel();
        e.email = c.user.email;
        e.isPrimary = true;
        res.emails.add(e);
        return res;
    }

    private Object setFirebaseToken(BackendStub.Call c) throws Exception {
        c.session.firebase_token = c.body(SetFirebaseTokenRequestModel.class).firebase_token;
        return null;
    }

    /**
     * Stores the survey and asks for a store rating once per user, when every mark and their sum
     * reach the thresholds of the global settings the app reads for its own rating suggestion.
     */
    private Object saveUserSurvey(BackendStub.Call c) throws Exception {
        SaveUserSurveyRequestModel req = c.body(SaveUserSurveyRequestModel.class);
        State.Survey s = new State.Survey();
        s.user_id = c.user.id;
        s.type = req.type;
        s.time = DateTime.now();
        s.items = new JSONList<>();
        if (req.survey_items != null) {
            s.items.addAll(req.survey_items);
        }
        state.surveys.add(s);

        Double design = mark(s.items, "Design"), comfort = mark(s.items, "Comfort"), functions = mark(s.items, "Functions");
        boolean good = design != null && comfort != null && functions != null
                && design >= setting("rate_google_play_invitation.detached.required_design", 4)
                && comfort >= setting("rate_google_play_invitation.detached.required_comfort", 4)
                && functions >= setting("rate_google_play_invitation.detached.required_functions", 4)
                && design + comfort + functions >= setting("rate_google_play_invitation.detached.sum_marks", 14);
        SaveUserSurveyResponseModel res = new SaveUserSurveyResponseModel();
        res.ask_store_rating = good && !Boolean.TRUE.equals(c.user.store_rating_asked);
        if (res.ask_store_rating) {
            c.user.store_rating_asked = true;
        }
        return res;
    }

    private static Double mark(List<SurveyItemModel> items, String name) {
        for (SurveyItemModel i : items) {
            if (name.equals(i.name)) {
                try {
                    return Double.parseDouble(i.value);
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private int setting(String id, int defaultValue) {
        try {
            return Integer.parseInt(data.globalSetting(id, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // ---------------------------------------------------------------- user settings

    private State.UserSetting setting(ID userId, String type, String name) {
        for (State.UserSetting s : state.user_settings) {
            if (s.user_id.equals(userId) && Objects.equals(s.type, type) && Objects.equals(s.name, name)) {
                return s;
            }
        }
        return null;
    }

    private static UserSettingsModel settingModel(State.UserSetting s) {
        UserSettingsModel m = new UserSettingsModel();
        m.type = s.type;
        m.name = s.name;
        m.value = s.value;
        m.version_time = s.version_time;
        return m;
    }

    private Object getUserSettings(BackendStub.Call c) throws Exception {
        GetUserSettingsRequestModel req = c.body(GetUserSettingsRequestModel.class);
        State.UserSetting s = setting(c.user.id, req.type, req.name);
        GetUserSettingsResponseModel res = new GetUserSettingsResponseModel();
        res.user_settings = s == null ? null : settingModel(s);
        return res;
    }

    private Object getUserSettingsList(BackendStub.Call c) throws Exception {
        DateTime from = c.body(GetUserSettingsListRequestModel.class).from_time;
        GetUserSettingsListResponseModel res = new GetUserSettingsListResponseModel();
        res.result_list = new JSONList<>();
        for (State.UserSetting s : state.user_settings) {
            if (s.user_id.equals(c.user.id) && (from == null || !s.version_time.isBefore(from))) {
                res.result_list.add(settingModel(s));
            }
        }
        return res;
    }

    private Object saveUserSettings(BackendStub.Call c) throws Exception {
        UserSettingsModel m = c.body(SaveUserSettingsRequestModel.class).save_model;
        SaveUserSettingsResponseModel res = new SaveUserSettingsResponseModel();
        if (m == null) {
            return res;
        }
        State.UserSetting s = setting(c.user.id, m.type, m.name);
        if (s == null) {
            s = new State.UserSetting();
            s.user_id = c.user.id;
            s.type = m.type;
            s.name = m.name;
            state.user_settings.add(s);
        }
        s.value = m.value;
        // The server's time, so that "changed since" lists work across devices.
        s.version_time = DateTime.now();
        res.result_model = settingModel(s);
        return res;
    }

    // ---------------------------------------------------------------- friends

    private State.Relation relation(ID userId, ID friendId) {
        for (State.Relation r : state.relations) {
            if (r.user_id.equals(userId) && r.friend_id.equals(friendId)) {
                return r;
            }
        }
        return null;
    }

    private void setRelation(ID userId, ID friendId, Integer status) {
        State.Relation r = relation(userId, friendId);
        if (status == null) {
            if (r != null) {
                state.relations.remove(r);
            }
            return;
        }
        if (r == null) {
            r = new State.Relation();
            r.user_id = userId;
            r.friend_id = friendId;
            state.relations.add(r);
        }
        r.status = status;
        r.version_time = DateTime.now();
    }

    /** How viewer sees other: names, and the friend status (null when they are not related). */
    private FriendModel friendModel(State.User viewer, State.User other) {
        FriendModel m = new FriendModel();
        m.user_id = other.id;
        m.first_name = other.first_name;
        m.last_name = other.last_name;
        State.Relation r = relation(viewer.id, other.id);
        m.status = r == null ? null : r.status;
        m.version_time = r != null && r.version_time.isAfter(other.version_time) ? r.version_time : other.version_time;
        return m;
    }

    private Object generateViewAccountCode(BackendStub.Call c) {
        String code;
        do {
            code = String.format("%08d", random.nextInt(100_000_000));
        } while (userByViewCode(code) != null);
        c.user.view_code = code;
        GenerateViewAccountCodeResponseModel res = new GenerateViewAccountCodeResponseModel();
        res.code = code;
        return res;
    }

    private State.User userByViewCode(String code) {
        for (State.User u : state.users) {
            if (code != null && code.equals(u.view_code)) {
                return u;
            }
        }
        return null;
    }

    private Object loadUserData(BackendStub.Call c) throws Exception {
        LoadUserDataRequestModel req = c.body(LoadUserDataRequestModel.class);
        State.User other = null;
        if (req.view_code != null) {
            other = userByViewCode(req.view_code.trim());
            if (other == c.user) {
                other = null; // one's own code finds nobody to befriend
            }
        } else if (req.user_id != null) {
            other = user(req.user_id);
        }
        LoadUserDataResponseModel res = new LoadUserDataResponseModel();
        res.user_model = other == null ? null : friendModel(c.user, other);
        return res;
    }

    /**
     * Applies a friend action when the dictionary allows it from the caller's current status
     * (FriendAction.initial_status), moving both users' statuses.
     */
    private Object performFriendAction(BackendStub.Call c) throws Exception {
        PerformFriendActionRequestModel req = c.body(PerformFriendActionRequestModel.class);
        PerformFriendActionResponseModel res = new PerformFriendActionResponseModel();
        State.User me = c.user;
        State.User friend = req.friend_id == null ? null : user(req.friend_id);
        res.success = false;
        if (friend == null || friend == me) {
            return res;
        }
        FriendActionModel action = data.friendAction(req.action_id);
        State.Relation mine = relation(me.id, friend.id);
        Integer current = mine == null ? null : mine.status;
        if (action != null && Objects.equals(action.initial_status, current)) {
            res.success = true;
            switch (action.id) {
                case REQUEST -> {
                    setRelation(me.id, friend.id, REQUESTED);
                    setRelation(friend.id, me.id, AWAITING_FOR_ACCEPT);
                }
                case CANCEL_REQUEST -> {
                    setRelation(me.id, friend.id, null);
                    setRelation(friend.id, me.id, null);
                }
                case REJECT_REQUEST -> {
                    setRelation(me.id, friend.id, null);
                    setRelation(friend.id, me.id, REJECTED);
                }
                case ACCEPT_REQUEST -> {
                    setRelation(me.id, friend.id, ACTIVE);
                    setRelation(friend.id, me.id, ACTIVE);
                }
                case REMOVE_FROM_FRIENDS -> {
                    setRelation(me.id, friend.id, null);
                    setRelation(friend.id, me.id, REMOVED);
                }
                case DISMISS_REJECT, DISMISS_REMOVE -> setRelation(me.id, friend.id, null);
                default -> res.success = false;
            }
            if (res.success) {
                stub.log("friend action " + action.id + " by " + me.email + " on " + friend.email);
            }
        }
        // No relation left: the app drops the friend row when friend is null.
        res.friend = relation(me.id, friend.id) == null ? null : friendModel(me, friend);
        return res;
    }

    private Object getMyFriends(BackendStub.Call c) {
        GetMyFriendsResponseModel res = new GetMyFriendsResponseModel();
        res.friends = new JSONList<>();
        for (State.Relation r : new ArrayList<>(state.relations)) {
            State.User other = r.user_id.equals(c.user.id) ? user(r.friend_id) : null;
            if (other != null) {
                res.friends.add(friendModel(c.user, other));
            }
        }
        return res;
    }

    // ---------------------------------------------------------------- refusals (licence, Google)

    private static Object noSubscription() {
        GetSubscriptionStatusResponseModel res = new GetSubscriptionStatusResponseModel();
        res.is_trial = false;
        res.is_trial_available = false;
        res.is_subscription = false;
        res.is_active = false;
        res.trial_days_available = 0;
        return res;
    }

    private static Object refusedTrial() {
        RequestTrialResponseModel res = new RequestTrialResponseModel();
        res.is_success = false;
        return res;
    }

    private static Object refusedPurchase() {
        GooglePlayActivatePurchaseResponseModel res = new GooglePlayActivatePurchaseResponseModel();
        res.success = false;
        res.purchase_validation_failed = true;
        res.already_activated = false;
        res.owned_by_another_user = false;
        res.extension_time_millis = 0L;
        res.bonus_days_added = 0;
        return res;
    }

    private static Object refusedSubscription() {
        GooglePlayActivateSubscriptionResponseModel res = new GooglePlayActivateSubscriptionResponseModel();
        res.success = false;
        res.purchase_validation_failed = true;
        res.bonus_days_added = 0;
        return res;
    }

    private static Object refusedGoogleLogin() {
        GoogleLoginResponseModel res = new GoogleLoginResponseModel();
        res.success = false;
        res.is_new_user = false;
        return res;
    }

    private static Object refusedAttachGoogle() {
        AttachGoogleAccountResponseModel res = new AttachGoogleAccountResponseModel();
        res.success = false;
        res.already_attached = false;
        res.attached_to_another_user = false;
        res.verification_failed = true;
        return res;
    }

    /** The one Gson-mapped call: body {"package_name": ...}, answer {"list": [...], ...}. */
    private Object getProducts(BackendStub.Call c) {
        String packageName = null;
        if (c.body != null && !c.body.isBlank()) {
            var body = JsonParser.parseString(c.body);
            if (body.isJsonObject() && body.getAsJsonObject().has("package_name")) {
                packageName = body.getAsJsonObject().get("package_name").getAsString();
            }
        }
        JsonObject answer = data.productsFor(packageName);
        return new BackendStub.RawJson(new Gson().toJson(answer));
    }

    // ---------------------------------------------------------------- helpers

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(md.digest((salt + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
