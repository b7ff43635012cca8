/*
 * Runs on Robolectric. Before each test it logs a user in through the user service, loads the base
 * dictionaries, writes five categories straight through the DAO and commits them. The tests then
 * change the categories only through BudgetItemsService and read them back with it. In BUDGET,
 * Food, Housing and Transport sit at the top level at orders 0, 1 and 2, with Groceries under Food
 * at 0. The one item of OTHER_BUDGET also has order 1.
 */
package com.pellalix.budget.databaseservices.impl.data;

import static org.junit.Assert.assertEquals;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.databaseservices.dto.budgetitem.SaveBudgetItemDto;
import com.pellalix.budget.databaseservices.service.data.BudgetItemsService;
import com.pellalix.budget.start.AppRunner;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A stored budget's categories: moving one up among its siblings, renaming it, and moving it into
 * a parent.
 */
@RunWith(AppRunner.class)
@Config(application = ApplicationContext.class)
public class BudgetCategoryOrderTest {

    /**
     * The second budget's item shares Housing's order of 1, so a change that ignored the budget
     * would show on it.
     */
    private static final ID BUDGET = ID.fromString("5-1-a-b");
    private static final ID OTHER_BUDGET = ID.fromString("5-2-a-b");

    private BeanContext beanContext;
    private BudgetItemsService items;

    private final ID food = ID.fromString("6-1-a-b");
    private final ID groceries = ID.fromString("6-2-a-b");
    private final ID housing = ID.fromString("6-3-a-b");
    private final ID transport = ID.fromString("6-4-a-b");
    private final ID otherBudgetsItem = ID.fromString("6-5-a-b");

    @Before
    public void storeCategories() throws Exception {
        beanContext = BeanContext.getInstance(RuntimeEnvironment.getApplication());
        // the user the server's login answer names, stored as the app stores it
        UserLoginDto login = new UserLoginDto();
        login.id = ID.fromString("1-1-a-b");
        login.deviceId = DeviceId.fromValues(1, 2);
        login.token = "token";
        login.versionTime = DateTime.now();
        beanContext.getDatabaseService().getMyUserService().login(login);
        beanContext.initBaseDictionaries();

        Database db = beanContext.getDatabase();
        store(db, food, BUDGET, null, 0);
        store(db, groceries, BUDGET, food, 0);
        store(db, housing, BUDGET, null, 1);
        store(db, transport, BUDGET, null, 2);
        store(db, otherBudgetsItem, OTHER_BUDGET, null, 1);
        // All five saves are committed before any test reads them through the service.
        db.commit();

        items = beanContext.getDatabaseService().getBudgetItemsService();
    }

    @After
    public void close() {
        // Closes the context that storeCategories set up, so each test ends with it closed.
        beanContext.close();
    }

    /**
     * Writes the row directly with a fixed transaction type and active flag, so sortOrder is
     * exactly the number given.
     */
    private static void store(Database db, ID id, ID budgetId, ID parentId, int sortOrder) throws Exception {
        BudgetItem item = new BudgetItem();
        item.id = id;
        item.budgetId = budgetId;
        item.parentId = parentId;
        item.transactionTypeId = 1;
        item.name = "Category " + id;
        item.isActual = Boolean.TRUE;
        item.sortOrder = sortOrder;
        db.getDaoHelper().getBudgetItemDao().save(item);
    }

    private int order(ID id) throws Exception {
        return items.getBudgetItem(id).sortOrder;
    }

    @Test
    public void upSwapsWithThePreviousSiblingOnly() throws Exception {
        // Transport at 2 swaps with Housing at 1. Food, Groceries under Food, and the other
        // budget's item keep their orders.
        items.rearrangeUp(transport);

        assertEquals(0, order(food));
        assertEquals(2, order(housing));
        assertEquals(1, order(transport));
        assertEquals(0, order(groceries));
        assertEquals(1, order(otherBudgetsItem));
    }

    @Test
    public void renameKeepsThePlaceAndMovingIntoAParentChangesTheLevel() throws Exception {
        items.saveBudgetItem(dto(housing, null, "Home"));

        assertEquals("Home", items.getBudgetItem(housing).name);
        // Renaming in place with no parent keeps Housing at order 1.
        assertEquals(1, order(housing));

        items.saveBudgetItem(dto(transport, food, "Transport"));

        assertEquals(food, items.getBudgetItem(transport).parentId);
        // placed after the parent's only child, Groceries at 0
        assertEquals(1, order(transport));
        // Food's descendants are now Groceries and Transport.
        assertEquals(2, items.getListChildrenRecursive(food).size());
        assertEquals(BUDGET, items.getBudgetItem(transport).budgetId);
    }

    /**
     * Every request targets BUDGET with the same type and active flag as the stored rows, so only
     * the name and parent differ from what is stored.
     */
    private static SaveBudgetItemDto dto(ID id, ID parentId, String name) {
        SaveBudgetItemDto dto = new SaveBudgetItemDto();
        dto.id = id;
        dto.budgetId = BUDGET;
        dto.parentId = parentId;
        dto.name = name;
        dto.isActual = Boolean.TRUE;
        dto.transactionTypeId = 1;
        return dto;
    }
}
