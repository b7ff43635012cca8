/*
 * Checks that the dictionary ids used by objects exist in the local database, and reloads the
 * dictionaries when any id is missing. validate hands itself as the checker to a
 * DictionaryReferenceHolder, or to each holder in an Iterable. Each validateX call looks its id up
 * in one table and only raises the shared hasMissingReferences flag. After the checks, a raised
 * flag triggers one server-backed DictionariesLoader run and is then cleared.
 */
package com.pellalix.budget.syncservices.runnable.impl;

import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceHolder;

public class DictionaryReferenceCheckerWorker implements DictionaryReferenceChecker {

    private final BeanContext beanContext;
    private final Database db;

    /**
     * Set by validateValue, read and reset by validate; it stays true into the next call if
     * runLoad throws before the reset.
     */
    private boolean hasMissingReferences = false;

    public DictionaryReferenceCheckerWorker(BeanContext beanContext) {
        this.beanContext = beanContext;
        this.db = beanContext.getDatabase();
    }

    public void validate(Object obj) throws Exception {
        if (obj == null) {
            return;
        }
        // An Iterable that is also a DictionaryReferenceHolder is checked element by element and
        // then again as a whole.
        if (obj instanceof Iterable) {
            validateValues((Iterable) obj);
        }
        if (obj instanceof DictionaryReferenceHolder) {
            ((DictionaryReferenceHolder) obj).checkDictionaryReferences(this);
        }

        // Example: in a list of three holders where the second names an unknown currency, the
        // check stops after the second, one reload runs and the flag is cleared.
        if (hasMissingReferences) {
            runLoad();
            hasMissingReferences = false;
        }
    }

    private void validateValues(Iterable x) throws Exception {
        for (Object o : x) {
            // Elements that are not holders, including nulls, are skipped.
            if (o instanceof DictionaryReferenceHolder == false) {
                continue;
            }
            ((DictionaryReferenceHolder) o).checkDictionaryReferences(this);
            //если выяснилось что нужно сделать запрос на дозагрузку
            if (hasMissingReferences) {
                // One missing id is enough to need the full reload, so the remaining elements are
                // not checked.
                break;
            }
        }
    }

    /**
     * Builds a new loader on each reload, taking ServerApi and DictionariesService from the bean
     * context.
     */
    private void runLoad() throws Exception {
        DictionariesLoader loader = new DictionariesLoader(beanContext.getServerApi(), beanContext.getDatabaseService().getDictionariesService());
        loader.execute();
    }

    /**
     * A null id means no reference and never marks anything missing.
     */
    private void validateValue(String table, Integer value) throws Exception {
        if (value == null) {
            return;
        }
        // Looks the row up by Id in the named table; a failing lookup propagates out of validate.
        boolean exists = db.exists(table, "Id = ?", value);
        if (!exists) {
            hasMissingReferences = true;
        }
    }

    @Override
    public void validateCurrency(Integer value) throws Exception {
        validateValue("Currency", value);
    }

    @Override
    public void validateAccountPermissionType(Integer value) throws Exception {
        validateValue("AccountPermissionType", value);
    }

    @Override
    public void validateBudgetPermissionType(Integer value) throws Exception {
        validateValue("BudgetPermissionType", value);
    }

    @Override
    public void validateBudgetType(Integer value) throws Exception {
        validateValue("BudgetType", value);
    }

    @Override
    public void validateBudgetTransactionType(Integer value) throws Exception {
        validateValue("BudgetTransactionType", value);
    }

    @Override
    public void validateBudgetTransactionKind(Integer value) throws Exception {
        validateValue("BudgetTransactionKind", value);
    }

    @Override
    public void validateBudgetTransactionStatus(Integer value) throws Exception {
        validateValue("BudgetTransactionStatus", value);
    }

    @Override
    public void validateFriendStatus(Integer value) throws Exception {
        validateValue("FriendStatus", value);
    }
}
