package com.pellalix.budget.common.util.budgetitem;

import android.content.Context;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.service.data.BudgetItemsService;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Util class used to create Full compound name for statistic with child-parent relations.
 *
 */
public abstract class BudgetItemChainNameBuilder {

    /**
     * Item lookups go through the service's getBudgetItem, so its null result for an unknown id
     * ends the chain.
     */
    public static BudgetItemChainNameBuilder getWithService(final BudgetItemsService service) {
        return new BudgetItemChainNameBuilder() {
            @Override
            public BudgetItem getBudgetItem(ID id) throws Exception {
                return service.getBudgetItem(id);
            }
        };
    }

    /**
     * Item lookups read the entity straight from the DAO by key; a null result ends the chain.
     */
    public static BudgetItemChainNameBuilder getWithDao(final EntityDao<BudgetItem, ID> dao) {
        return new BudgetItemChainNameBuilder() {
            @Override
            public BudgetItem getBudgetItem(ID id) throws Exception {
                return dao.findByKey(id);
            }
        };
    }

    /**
     * @param context   - actual (Activity) context
     * @param itemId    - item ID
     * @param separator - separator in result string
     * @return e.g. "Item Name / Child Name / Current Name"
     */
    public String buildName(Context context, ID itemId, boolean childFirst, String separator) throws RemoteException {
        return buildName(itemId, childFirst, separator, null, null);
    }

    /**
     * @param contextPrefix - context prefix ("Popular: bla")
     * @param itemId        - item ID
     * @param separator     - separator in result string
     * @param contextSuffix - context suffix ("bla:Popular")
     * @return e.g. "Item Name / Child Name / Current Name"
     */
    public String buildName(ID itemId, boolean childFirst, String separator, String contextPrefix, String contextSuffix) throws RemoteException {
        try {

            // Filled child-first: the requested item, then its parent, grandparent and so on up to
            // the root.
            LinkedList<BudgetItem> parentsList = new LinkedList<>();

            BudgetItem budgetItem = getBudgetItem(itemId);
            // If the first lookup returns null, the list stays empty and the result is just prefix
            // plus suffix.
            while (budgetItem != null) {
                parentsList.add(budgetItem);
                if (budgetItem.parentId == null)
                    budgetItem = null;
                else {
                    BudgetItem parentItem = getBudgetItem(budgetItem.parentId);
                    // Cyclic hierarchy check
                    if (parentItem != null && containsId(parentsList, parentItem.id)) {
                        Log.getInstance().warning("Cyclic parent-child chain for BudgetItem");
                        // Break loop
                        break;
                    }
                    budgetItem = parentItem;
                }
            }

            // Reversing gives root-first order, e.g. "Root / Child / Item" instead of "Item /
            // Child / Root".
            if (!childFirst)
                Collections.reverse(parentsList);

            StringBuilder result = new StringBuilder();

            if (contextPrefix != null)
                result.append(contextPrefix);

            // The separator goes only between names, never before the first or after the last.
            boolean first = true;
            for (BudgetItem item : parentsList) {
                if (!first)
                    result.append(separator);
                result.append(item.name);
                first = false;
            }

            // Prefix and suffix are joined to the names with no separator, so any spacing must be
            // part of them.
            if (contextSuffix != null)
                result.append(contextSuffix);

            return result.toString();

        } catch (Exception e) {
            // Every failure, including lookup exceptions and a null separator or name, reaches the
            // caller as RemoteException.
            throw RemoteException.from(e);
        }
    }

    /**
     * @param id - item ID
     */
    public abstract BudgetItem getBudgetItem(ID id) throws Exception;

    private static boolean containsId(LinkedList<BudgetItem> list, ID id) {
        for (BudgetItem item : list) {
            if (id.equals(item.id))
                return true;
        }
        return false;
    }

}
