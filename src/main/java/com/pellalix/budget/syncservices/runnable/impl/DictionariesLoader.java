/*
 * Pulls dictionary data and stores it locally: languages, names with translations, currencies,
 * permission types, budget and transaction types, kinds and statuses, and friend statuses and
 * actions. execute calls the overridable load to get a LoadDictionariesResponseModel. It copies
 * every model entry field by field into the matching table object inside one DictionariesSaveDto.
 * It then passes the whole DTO to DictionariesService.saveDictionaries in a single call. The
 * default load asks the server for dictionaries starting from the highest local row version;
 * subclasses override load to take the data from elsewhere.
 */
package com.pellalix.budget.syncservices.runnable.impl;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermissionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermissionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionStatus;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetType;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendAction;
import com.pellalix.budget.databaseservices.db.orm.tables.FriendStatus;
import com.pellalix.budget.databaseservices.db.orm.tables.Language;
import com.pellalix.budget.databaseservices.db.orm.tables.Name;
import com.pellalix.budget.databaseservices.db.orm.tables.NameTranslation;
import com.pellalix.budget.databaseservices.dto.savedict.DictionariesSaveDto;
import com.pellalix.budget.databaseservices.service.data.DictionariesService;
import com.pellalix.budget.serverapi.model.dictionaries.LoadDictionariesRequestModel;
import com.pellalix.budget.serverapi.model.dictionaries.LoadDictionariesResponseModel;
import com.pellalix.budget.serverapi.service.ServerApi;

public class DictionariesLoader {

    /**
     * May be null when a subclass overrides load, since only the default load uses it.
     */
    private final ServerApi serverApi;
    /**
     * Supplies the local max row version for the request and receives the final save.
     */
    private final DictionariesService dictionariesService;

    public DictionariesLoader(ServerApi serverApi, DictionariesService dictionariesService) {
        this.serverApi = serverApi;
        this.dictionariesService = dictionariesService;
    }

    /**
     * Default source of the response; subclasses replace only this method, so the mapping and the
     * save in execute stay shared.
     */
    protected LoadDictionariesResponseModel load() throws Exception {
        // Example: if the highest stored row version is 120, the request carries start_row_ver
        // 120.
        long rowVersion = dictionariesService.getMaxRowVer();
        LoadDictionariesRequestModel r = new LoadDictionariesRequestModel();
        r.start_row_ver = rowVersion;

        LoadDictionariesResponseModel resp = serverApi.loadDictionaries(r);
        return resp;
    }

    /**
     * Every failure, whether in load, the mapping or the save, leaves as a RemoteException, so
     * callers handle one exception type.
     */
    public void execute() throws RemoteException {
        try {

            // Each response list below is iterated directly, so a null list throws
            // NullPointerException, which is then wrapped like any other failure.
            LoadDictionariesResponseModel resp = load();

            // Collects all mapped rows so that saveDictionaries receives every dictionary at once
            // rather than table by table.
            DictionariesSaveDto dto = new DictionariesSaveDto();
            //load data
            for (LoadDictionariesResponseModel.LanguageModel m : resp.languages) {
                // Languages keep the ISO code and both the English and the native name; row_ver is
                // copied on every entity mapped in this method.
                Language o = new Language();
                o.id = m.id;
                o.isoCode = m.iso_code;
                o.englishName = m.english_name;
                o.nativeName = m.native_name;
                o.rowVer = m.row_ver;
                dto.languages.add(o);
            }
            // Names hold only an id and a row version; their text arrives separately as
            // translations keyed by name_id and language_id.
            for (LoadDictionariesResponseModel.NameModel m : resp.names) {
                Name o = new Name();
                o.id = m.id;
                o.rowVer = m.row_ver;
                dto.names.add(o);
            }
            // Translations have no id of their own; each is identified by its name and language
            // pair.
            for (LoadDictionariesResponseModel.NameTranslationModel m : resp.name_translations) {
                NameTranslation o = new NameTranslation();
                o.nameId = m.name_id;
                o.languageId = m.language_id;
                o.value = m.value;
                o.rowVer = m.row_ver;
                dto.nameTranslations.add(o);
            }
            // Currencies copy the code, mark and short native name, each with its AtStart flag,
            // plus fraction digits, default format, sort order and nameId.
            for (LoadDictionariesResponseModel.CurrencyModel m : resp.currencies) {
                Currency o = new Currency();
                o.id = m.id;
                o.code = m.code;
                o.formatCodeAtStart = m.format_code_at_start;
                o.mark = m.mark;
                o.formatMarkAtStart = m.format_mark_at_start;
                o.shortNativeName = m.short_native_name;
                o.formatShortNativeNameAtStart = m.format_short_native_name_at_start;
                o.nameId = m.name_id;
                o.fractionDigits = m.fraction_digits;
                o.rowVer = m.row_ver;
                o.sortOrder = m.sort_order;
                o.defaultFormat = m.default_format;
                dto.currencies.add(o);
            }
            // Like most dictionaries here, permission types point to a Name through nameId instead
            // of holding text.
            for (LoadDictionariesResponseModel.AccountPermissionTypeModel m : resp.account_permission_types) {
                AccountPermissionType o = new AccountPermissionType();
                o.id = m.id;
                o.nameId = m.name_id;
                o.rowVer = m.row_ver;
                o.sortOrder = m.sort_order;
                dto.accountPermissionTypes.add(o);
            }
            // Same mapping as account permission types, but into a separate list.
            for (LoadDictionariesResponseModel.BudgetPermissionTypeModel m : resp.budget_permission_types) {
                BudgetPermissionType o = new BudgetPermissionType();
                o.id = m.id;
                o.nameId = m.name_id;
                o.rowVer = m.row_ver;
                o.sortOrder = m.sort_order;
                dto.budgetPermissionTypes.add(o);
            }

            // Transaction types also copy can_be_planned.
            for (LoadDictionariesResponseModel.BudgetTransactionTypeModel m : resp.budget_transaction_types) {
                BudgetTransactionType o = new BudgetTransactionType();
                o.id = m.id;
                o.nameId = m.name_id;
                o.canBePlanned = m.can_be_planned;
                o.rowVer = m.row_ver;
                o.sortOrder = m.sort_order;
                dto.budgetTransactionTypes.add(o);
            }
            for (LoadDictionariesResponseModel.BudgetTypeModel m : resp.budget_types) {
                BudgetType o = new BudgetType();
                o.id = m.id;
                o.nameId = m.name_id;
                o.rowVer = m.row_ver;
                o.sortOrder = m.sort_order;
                dto.budgetTypes.add(o);
            }

            // Kinds also copy type_id along with the usual name, row version and sort order.
            for (LoadDictionariesResponseModel.BudgetTransactionKindModel m : resp.budget_transaction_kinds) {
                BudgetTransactionKind o = new BudgetTransactionKind();
                o.id = m.id;
                o.nameId = m.name_id;
                o.typeId = m.type_id;
                o.rowVer = m.row_ver;
                o.sortOrder = m.sort_order;
                dto.budgetTransactionKinds.add(o);
            }

            // Statuses copy is_change_value and, unlike the types above, carry no sortOrder.
            for (LoadDictionariesResponseModel.BudgetTransactionStatusModel m : resp.budget_transaction_statuses) {
                BudgetTransactionStatus o = new BudgetTransactionStatus();
                o.id = m.id;
                o.nameId = m.name_id;
                o.isChangeValue = m.is_change_value;
                o.rowVer = m.row_ver;
                dto.budgetTransactionStatuses.add(o);
            }

            // Friend statuses have no sortOrder either.
            for (LoadDictionariesResponseModel.FriendStatusModel m : resp.friend_statuses) {
                FriendStatus o = new FriendStatus();
                o.id = m.id;
                o.nameId = m.name_id;
                o.rowVer = m.row_ver;
                dto.friendStatuses.add(o);
            }

            // Friend actions copy initial_status along with the name, row version and sort order.
            for (LoadDictionariesResponseModel.FriendActionModel m : resp.friend_actions) {
                FriendAction o = new FriendAction();
                o.id = m.id;
                o.initialStatus = m.initial_status;
                o.nameId = m.name_id;
                o.rowVer = m.row_ver;
                o.sortOrder = m.sort_order;
                dto.friendActions.add(o);
            }

            //Save data
            dictionariesService.saveDictionaries(dto);
        } catch (Exception e) {
            // Wraps the original exception through RemoteException.from, the only exception
            // execute declares.
            throw RemoteException.from(e);
        }
    }
}
