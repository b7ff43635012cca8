/*
 * Runs the pre-fill controller's initExpenses on the real expense tree read from a raw resource,
 * and checks the flat expense list it writes into the wizard data. A user is logged in through the
 * database service first, and the ids come from the business service. The test builds the
 * controller directly, so its private data and businessService fields are injected by reflection
 * through set(). One sub-category and one whole top-level category are unchecked before the
 * conversion. The checks cover names, parent links, sort orders and type, and confirm that no
 * unchosen name appears. The BeanContext is closed in finally whether or not an assertion fails.
 */
package com.pellalix.budget.app.ui.activities.budget.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.ui.fragments.budgets.creator.PreFillItemsTree;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.start.AppRunner;

import java.lang.reflect.Field;
import java.util.List;

import org.joda.time.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The budget wizard turns the user's choices on the pre-filled pages into the budget's categories.
 */
@RunWith(AppRunner.class)
@Config(application = ApplicationContext.class)
public class WizardPreFillConversionTest {

    @Test
    public void onlyCheckedCategoriesAreKeptAndAnUncheckedOneDropsItsSubCategories() throws Exception {
        // The BeanContext is built over the Robolectric application, and it provides the database
        // and business services used below.
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            // the user the server's login answer names, stored as the app stores it
            UserLoginDto login = new UserLoginDto();
            login.id = ID.fromString("1-1-a-b");
            login.deviceId = DeviceId.fromValues(1, 2);
            login.token = "token";
            login.versionTime = DateTime.now();
            // The login is stored before generateId and initExpenses run, so both calls run with
            // this user already present.
            beanContext.getDatabaseService().getMyUserService().login(login);

            BudgetWizardData data = new BudgetWizardData(beanContext.getBusinessService().generateId(), "Home");
            // The controller is constructed without a host screen, so every field it needs must be
            // set by hand before initExpenses runs.
            BudgetWizardPreFillItemsFragmentController controller = new BudgetWizardPreFillItemsFragmentController();
            set(controller, "data", data);
            set(controller, "businessService", beanContext.getBusinessService());

            // The tree comes from the same raw resource the wizard uses, so the expected names
            // depend on that file's contents.
            PreFillItemsTree tree = PreFillItemsTree.readFromAsset(app, R.raw.budget_wizard_pre_fill_expenses);
            // Food keeps Groceries only; Housing is unchecked with its three sub-categories checked
            tree.getItemAt(0).getSubItemAt(1).setSelected(false);
            // Housing is unchecked while its children stay checked. This case shows that an
            // unchecked parent drops its whole subtree.
            tree.getItemAt(1).setSelected(false);
            // initExpenses reads the selection flags from the tree and appends the resulting items
            // to the data's expense list.
            controller.initExpenses(tree);

            // The checks below rely on a parent coming directly before its children, with each
            // child linked by parentId.
            List<BudgetItemForWizard> expenses = data.getExpenses();
            BudgetItemForWizard food = expenses.get(0);
            assertEquals("Food", food.name);
            assertNull(food.parentId);
            assertEquals(0, food.sortOrder);
            assertEquals("Groceries", expenses.get(1).name);
            assertEquals(food.id, expenses.get(1).parentId);
            assertEquals("Transport", expenses.get(2).name);
            assertEquals(2, expenses.get(2).sortOrder);
            // Every kept item must carry typeId 1.
            for (BudgetItemForWizard item : expenses) {
                assertEquals(1, item.typeId);
                // Any name the test treats as not chosen must not appear anywhere in the list.
                if ("Rent".equals(item.name) || "Housing".equals(item.name) || "Eating out".equals(item.name)) {
                    throw new AssertionError(item.name + " was not chosen");
                }
            }
        } finally {
            beanContext.close();
        }
    }

    /**
     * getDeclaredField searches only the fields declared on the runtime class itself, not
     * inherited ones. setAccessible lets private fields be written.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
