/*
 * Declares budget item reads and writes. These include walks over an item's children and
 * reordering through rearrangeUp and rearrangeDown. It also has the getNextSend, getNextLoad and
 * saveByProgram calls shared with the other data services.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.dto.budgetitem.SaveBudgetItemDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.List;

public interface BudgetItemsService {

    BudgetItem getBudgetItem(ID itemId) throws DatabaseException;

    void saveBudgetItem(SaveBudgetItemDto dto) throws DatabaseException;

    /**
     * Returns full BudgetItem entities, while getListChildrenRecursive returns only their IDs.
     */
    List<BudgetItem> getAllChildrenRecursive(ID itemId) throws DatabaseException;

    AsyncSendData<BudgetItem, ID> getNextSendItem() throws DatabaseException;

    AsyncLoadData<BudgetItem, ID> getNextLoadItem() throws DatabaseException;

    void setNeedLoad(ID itemId, boolean needSync) throws DatabaseException;

    void saveByProgram(SaveProgram<BudgetItem, ID> program) throws DatabaseException;

    List<ID> getListChildrenRecursive(ID itemId) throws DatabaseException;

    /**
     * Returns only a boolean, so callers that need the children themselves use the recursive
     * getters.
     */
    boolean isHaveActiveChildren(ID itemId) throws DatabaseException;

    void rearrangeDown(ID itemId) throws DatabaseException;

    void rearrangeUp(ID itemId) throws DatabaseException;

    /**
     * The item type is passed as a raw int, matching getBudgetItems.
     */
    List<BudgetItem> getMostUsedItems(ID budgetId, int type, int maxCount) throws DatabaseException;

    List<BudgetItem> getBudgetItems(ID budgetId, int type, boolean includePlanned) throws DatabaseException;
}
