/*
 * Checks that the graph pages' settings keep their values when written with toJSONObject, turned
 * into text and read back through the constructor. For the category graphs that means the picked
 * items with their flags and order, the interval kind, the currency and the edited flag. For the
 * dynamics page it means the three toggles, the interval kind and the currency, with the toggles
 * all on when read from an empty object.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.settings;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType;
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.SavedCategoryChartItem;
import com.pellalix.budget.core.id.ID;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The graph pages' settings kept in the user setting: the categories picked for the
 * graphs with their flags, the interval kind and the currency read back from the saved JSON text;
 * the dynamics page's toggles, all on when the saved object lacks them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartsSettingsRulesTest {

    /**
     * Two fixed category ids, used so that the read-back order can be told apart.
     */
    private static final ID FOOD = ID.fromString("3-1-a-b");
    private static final ID SALARY = ID.fromString("3-2-a-b");

    @Test
    public void thePickedCategoriesReadBackInTheirOrderWithTheirFlags() throws Exception {
        // Built with no saved JSON, the settings have no items and no interval kind.
        ItemsChartsSettings settings = new ItemsChartsSettings(null, null);
        assertTrue(settings.getSavedItems().isEmpty());
        assertNull(settings.getTimeMetricType());
        // Judged by the assertions, the arguments after the id are includeSubCategories,
        // directItem and enabled. The two items are listed with opposite flags so that a swap
        // would show.
        settings.setSavedItems(Arrays.asList(
                new SavedCategoryChartItem(SALARY, false, true, false),
                new SavedCategoryChartItem(FOOD, true, false, true)));
        settings.setTimeMetricType(TimeMetricType.Quarter);
        settings.setCurrencyId(978);
        assertTrue(settings.isEdited());

        // The JSON is passed through its text so that only what survives serialization is checked.
        ItemsChartsSettings back = new ItemsChartsSettings(null, new JSONObject(settings.toJSONObject().toString()));

        List<SavedCategoryChartItem> items = back.getSavedItems();
        // The items come back in the order they were set: SALARY first, then FOOD.
        assertEquals(2, items.size());
        assertEquals(SALARY, items.get(0).getId());
        assertFalse(items.get(0).getIncludeSubCategories());
        assertTrue(items.get(0).isDirectItem());
        assertFalse(items.get(0).isEnabled());
        assertEquals(FOOD, items.get(1).getId());
        assertTrue(items.get(1).getIncludeSubCategories());
        assertTrue(items.get(1).isEnabled());
        assertEquals(TimeMetricType.Quarter, back.getTimeMetricType());
        // The currency reads back as an Integer, so it is compared with Integer.valueOf(978).
        assertEquals(Integer.valueOf(978), back.getCurrencyId());
        assertFalse(back.isEdited());
    }

    @Test
    public void theDynamicsTogglesReadBackAndAreAllOnWhenNotSaved() throws Exception {
        CommonChartsSettings settings = new CommonChartsSettings(null, null);
        settings.setShowExpenses(false);
        settings.setShowIncomes(true);
        settings.setShowBalance(true);
        settings.setTimeMetricType(TimeMetricType.Week);
        settings.setCurrencyId(978);

        // Every field set above is read back from the text. Only a mix of on and off toggles shows
        // that each one is stored separately.
        CommonChartsSettings back = new CommonChartsSettings(null, new JSONObject(settings.toJSONObject().toString()));
        assertFalse(back.isShowExpenses());
        assertTrue(back.isShowIncomes());
        assertTrue(back.isShowBalance());
        assertEquals(TimeMetricType.Week, back.getTimeMetricType());
        // An interval kind saved as unset reads back unset, so the page picks its default.
        back.setTimeMetricType(null);
        CommonChartsSettings again = new CommonChartsSettings(null, new JSONObject(back.toJSONObject().toString()));
        // The currency survives a second round trip after the interval kind is cleared.
        assertEquals(Integer.valueOf(978), again.getCurrencyId());
        assertNull(again.getTimeMetricType());

        // An object saved before the toggles existed has none of their keys, and each toggle then
        // reads as on.
        CommonChartsSettings saved = new CommonChartsSettings(null, new JSONObject("{}"));
        assertTrue(saved.isShowExpenses());
        assertTrue(saved.isShowIncomes());
        assertTrue(saved.isShowBalance());
    }
}
