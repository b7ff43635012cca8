package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.serverapi.model.dictionaries.LoadDictionariesResponseModel;
import com.pellalix.budget.serverapi.model.dictionaries.LoadDictionariesResponseModel.BudgetTransactionKindModel;
import com.pellalix.budget.serverapi.model.dictionaries.LoadDictionariesResponseModel.BudgetTransactionStatusModel;
import com.pellalix.budget.serverapi.model.dictionaries.LoadDictionariesResponseModel.FriendActionModel;
import com.pellalix.budget.serverapi.model.global.GetGlobalSettingsResponseModel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

/**
 * Reference data: the dictionaries, read from the app's own res/raw/base_dictionaries_json (path
 * given on the command line; no second copy is kept here), and the data the stub holds itself:
 * the global settings and the product list for the subscription screen.
 */
final class Data {

    final LoadDictionariesResponseModel dictionaries;
    final GetGlobalSettingsResponseModel globalSettings;
    /** Per app package name: { "list": [...], "show_special_price_until": null }. */
    final JsonObject products;

    private Data(LoadDictionariesResponseModel dictionaries, GetGlobalSettingsResponseModel globalSettings, JsonObject products) {
        this.dictionaries = dictionaries;
        this.globalSettings = globalSettings;
        this.products = products;
    }

    /** Where the app keeps its base dictionaries, relative to the repository root. */
    static final String APP_DICTIONARIES = "src/main/res/raw/base_dictionaries_json";

    static Data load(Path dictionariesFile) throws IOException {
        Path file = dictionariesFile != null ? dictionariesFile : Path.of(APP_DICTIONARIES);
        if (!Files.isRegularFile(file)) {
            throw new IOException("dictionaries file " + file.toAbsolutePath() + " not found: give --dictionaries <the app's "
                    + APP_DICTIONARIES + ">");
        }
        String dictionariesJson = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        LoadDictionariesResponseModel dictionaries = new LoadDictionariesResponseModel();
        dictionaries.readFromJson(dictionariesJson);
        GetGlobalSettingsResponseModel settings = new GetGlobalSettingsResponseModel();
        settings.readFromJson(resource("global_settings.json"));
        JsonObject products = JsonParser.parseString(resource("products.json")).getAsJsonObject();
        return new Data(dictionaries, settings, products);
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = Data.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) {
                throw new IOException("missing resource " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Dictionary rows newer than startRowVer (all rows when it is null). */
    LoadDictionariesResponseModel newerThan(Long startRowVer) {
        long from = startRowVer == null ? Long.MIN_VALUE : startRowVer;
        LoadDictionariesResponseModel d = dictionaries;
        LoadDictionariesResponseModel r = new LoadDictionariesResponseModel();
        r.account_permission_types = newer(d.account_permission_types, m -> m.row_ver, from);
        r.budget_permission_types = newer(d.budget_permission_types, m -> m.row_ver, from);
        r.budget_types = newer(d.budget_types, m -> m.row_ver, from);
        r.budget_transaction_types = newer(d.budget_transaction_types, m -> m.row_ver, from);
        r.budget_transaction_kinds = newer(d.budget_transaction_kinds, m -> m.row_ver, from);
        r.budget_transaction_statuses = newer(d.budget_transaction_statuses, m -> m.row_ver, from);
        r.friend_actions = newer(d.friend_actions, m -> m.row_ver, from);
        r.friend_statuses = newer(d.friend_statuses, m -> m.row_ver, from);
        r.names = newer(d.names, m -> m.row_ver, from);
        r.currencies = newer(d.currencies, m -> m.row_ver, from);
        r.languages = newer(d.languages, m -> m.row_ver, from);
        r.name_translations = newer(d.name_translations, m -> m.row_ver, from);
        return r;
    }

    private static <T> JSONList<T> newer(List<T> rows, Function<T, Long> rowVer, long from) {
        JSONList<T> result = new JSONList<>();
        if (rows != null) {
            for (T row : rows) {
                Long v = rowVer.apply(row);
                if (v == null || v > from) {
                    result.add(row);
                }
            }
        }
        return result;
    }

    /** Transaction type of a kind (BudgetTransactionKind.type_id), or null if unknown. */
    Integer typeOfKind(Integer kindId) {
        if (kindId != null && dictionaries.budget_transaction_kinds != null) {
            for (BudgetTransactionKindModel k : dictionaries.budget_transaction_kinds) {
                if (kindId.equals(k.id)) {
                    return k.type_id;
                }
            }
        }
        return null;
    }

    /** Whether a transaction status changes the balance (BudgetTransactionStatus.is_change_value). */
    boolean statusChangesBalance(Integer statusId) {
        if (statusId != null && dictionaries.budget_transaction_statuses != null) {
            for (BudgetTransactionStatusModel s : dictionaries.budget_transaction_statuses) {
                if (statusId.equals(s.id)) {
                    return Boolean.TRUE.equals(s.is_change_value);
                }
            }
        }
        return false;
    }

    /** The friend action row, or null when the dictionary has no such action. */
    FriendActionModel friendAction(Integer actionId) {
        if (actionId != null && dictionaries.friend_actions != null) {
            for (FriendActionModel a : dictionaries.friend_actions) {
                if (actionId.equals(a.id)) {
                    return a;
                }
            }
        }
        return null;
    }

    String globalSetting(String id, String defaultValue) {
        if (globalSettings.settings_list != null) {
            for (var s : globalSettings.settings_list) {
                if (id.equals(s.id)) {
                    return s.value;
                }
            }
        }
        return defaultValue;
    }

    /** The product answer for an app package; an empty list for a package the stub holds nothing for. */
    JsonObject productsFor(String packageName) {
        if (packageName != null && products.has(packageName)) {
            return products.getAsJsonObject(packageName);
        }
        JsonObject empty = new JsonObject();
        empty.add("list", new JsonArray());
        empty.add("show_special_price_until", null);
        return empty;
    }
}
