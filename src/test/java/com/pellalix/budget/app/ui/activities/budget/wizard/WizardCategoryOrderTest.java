/*
 * Exercises the wizard controller's private rearrange method by reflection on a flat list of
 * wizard expense items, where items that share a parentId are siblings. The field initializers run
 * in declaration order, and each call to item() appends to the shared expenses list, so the list
 * reads food, groceries, housing, transport. move() invokes rearrange on a fresh controller with
 * that list. The assertions show that a move renumbers the top-level siblings from 0 in their new
 * order, while the child keeps its own sortOrder.
 */
package com.pellalix.budget.app.ui.activities.budget.wizard;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pellalix.budget.core.id.ID;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Moving a category up and down among its siblings on the budget wizard's category pages.
 */
// CompareUtils reads android.os.Build, so the Android runtime is needed
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WizardCategoryOrderTest {

    /**
     * This list is filled by item() while the fields below initialise, and it is the one list that
     * move() passes to rearrange.
     */
    private final List<BudgetItemForWizard> expenses = new ArrayList<>();

    private final BudgetItemForWizard food = item("1-1-a-b", null, 3);
    /**
     * This is the only child item. Its sortOrder of 5 is checked afterwards to show that moving
     * top-level items leaves other levels unchanged.
     */
    private final BudgetItemForWizard groceries = item("1-2-a-b", food.id, 5);
    private final BudgetItemForWizard housing = item("1-3-a-b", null, 7);
    private final BudgetItemForWizard transport = item("1-4-a-b", null, 9);

    private BudgetItemForWizard item(String id, ID parentId, int sortOrder) {
        BudgetItemForWizard item = new BudgetItemForWizard(ID.fromString(id), 1);
        item.parentId = parentId;
        item.sortOrder = sortOrder;
        expenses.add(item);
        return item;
    }

    private void move(BudgetItemForWizard item, boolean up) throws Exception {
        // The method is private, so it is looked up by its exact parameter types (List, ID,
        // boolean). If that signature changes, getDeclaredMethod throws NoSuchMethodException.
        Method rearrange = BudgetItemsListFragmentWizardController.class
                .getDeclaredMethod("rearrange", List.class, ID.class, boolean.class);
        rearrange.setAccessible(true);
        // Any exception thrown inside rearrange arrives wrapped in an InvocationTargetException,
        // which the test lets propagate.
        rearrange.invoke(new BudgetItemsListFragmentWizardController(), expenses, item.id, up);
    }

    @Test
    public void upSwapsWithThePreviousSiblingAndLeavesOtherLevelsAlone() throws Exception {
        // Housing is the middle of the three top-level siblings, with sort orders 3, 7 and 9.
        // Moving it up gives the order housing, food, transport, which is renumbered 0, 1, 2.
        move(housing, true);

        assertEquals(1, food.sortOrder);
        assertEquals(0, housing.sortOrder);
        assertEquals(2, transport.sortOrder);
        assertEquals(5, groceries.sortOrder);
    }

    @Test
    public void downSwapsWithTheNextSiblingAndAtTheEndOnlyRenumbers() throws Exception {
        // Moving housing down from the middle gives the order food, transport, housing, so housing
        // gets 2 and transport gets 1.
        move(housing, false);

        assertEquals(0, food.sortOrder);
        assertEquals(2, housing.sortOrder);
        assertEquals(1, transport.sortOrder);

        // Housing is now last, so a second move down changes no positions, and the renumbering
        // reproduces the same values.
        move(housing, false);

        assertEquals(0, food.sortOrder);
        assertEquals(2, housing.sortOrder);
        assertEquals(1, transport.sortOrder);
    }
}
