/*
 * Checks PreFillItemsTree as loaded from the raw expense resource: item names, selection flags,
 * general suggestions and sub-items by index. It also checks that selection changes made on items
 * and sub-items come back unchanged after the tree is written to a Parcel and rebuilt through
 * CREATOR. Both tests read the same resource, so its order and contents fix every expected value.
 */
package com.pellalix.budget.app.ui.fragments.budgets.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;

import com.pellalix.budget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The budget wizard's pre-filled category lists, read from the app's raw resources, and the
 * selection state the wizard keeps across recreation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreFillItemsTreeTest {

    /**
     * Robolectric's application, needed to resolve the R.raw resource.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void expenseListGivesNamedItemsWithTheirSelectionSubItemsAndSuggestions() {
        PreFillItemsTree tree = PreFillItemsTree.readFromAsset(context, R.raw.budget_wizard_pre_fill_expenses);

        PreFillItemsTree.Item food = tree.getItemAt(0);
        assertEquals("Food", food.getName());
        assertTrue(food.isSelected());
        assertEquals("Everyday meals, at home and out.", food.getGeneralSuggestion());
        assertEquals(2, food.getSubItemsCount());
        assertEquals("Eating out", food.getSubItemAt(1).getName());

        PreFillItemsTree.Item transport = tree.getItemAt(2);
        assertFalse(transport.getSubItemAt(1).isSelected());

        // An item without sub-items reports a count of zero and a null suggestion, not an empty
        // string.
        PreFillItemsTree.Item clothing = tree.getItemAt(4);
        assertEquals(0, clothing.getSubItemsCount());
        assertNull(clothing.getGeneralSuggestion());
    }

    @Test
    public void parcelKeepsTheUsersChoicesInSubItems() {
        PreFillItemsTree tree = PreFillItemsTree.readFromAsset(context, R.raw.budget_wizard_pre_fill_expenses);
        // Changes are made at both levels: a sub-item of the first item, and the top-level item at
        // index 6.
        tree.getItemAt(0).getSubItemAt(1).setSelected(false);
        tree.getItemAt(6).setSelected(true);

        Parcel parcel = Parcel.obtain();
        tree.writeToParcel(parcel, 0);
        // Rewind before reading; without this, createFromParcel would start where writing ended.
        parcel.setDataPosition(0);
        PreFillItemsTree restored = PreFillItemsTree.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(tree.getItemsCount(), restored.getItemsCount());
        // The untouched neighbour checked next shows that the round trip kept each flag rather
        // than resetting them all.
        assertFalse(restored.getItemAt(0).getSubItemAt(1).isSelected());
        assertTrue(restored.getItemAt(0).getSubItemAt(0).isSelected());
        assertTrue(restored.getItemAt(6).isSelected());
        assertEquals("Education", restored.getItemAt(6).getName());
    }
}
