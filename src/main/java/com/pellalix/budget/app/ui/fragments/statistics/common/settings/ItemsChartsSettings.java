/*
 * Holds the per-category chart list, the time metric and the currency for the category graphs
 * page, parsed from JSON and serialized back to it. Items are stored as a JSON array under a
 * single key, and each element is converted with the SavedCategoryChartItem helpers. setSavedItems
 * and the other setters mark the object as edited; StatisticsSettings checks that flag before
 * persisting and then resets it.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.settings;

import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType;
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.SavedCategoryChartItem;
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.SavedCategoryChartItemKt;
import com.pellalix.budget.businessservices.ex.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemsChartsSettings {

    private static final String KEY_GRAPHS_BUDGET_ITEMS_LIST = "graphs_page_categories_list";

    /** ссылка на родительский объект */
    private StatisticsSettings statisticsSettings;

    public ItemsChartsSettings(StatisticsSettings settings, JSONObject jsonObject) {
        statisticsSettings = settings;
        /* load json */
        if (jsonObject != null){
            try {
                JSONArray jsonCategories = jsonObject.optJSONArray(KEY_GRAPHS_BUDGET_ITEMS_LIST);
                if (jsonCategories != null){
                    for (int i = 0; i<jsonCategories.length(); i++){
                        // getJSONObject throws on a non-object element, and the catch then skips
                        // the remaining items as well as timeMetricType and currencyId, which keep
                        // their defaults; for example, a bad second element leaves only one item
                        // loaded.
                        JSONObject jsonCategory = jsonCategories.getJSONObject(i);
                        SavedCategoryChartItem categoryChartItem = SavedCategoryChartItemKt.parseAsSavedCategoryChartItem(jsonCategory);
                        // Field initializers run before the constructor body, so items is already
                        // the empty ArrayList here even though it is declared further down.
                        items.add(categoryChartItem);
                    }
                }

                this.timeMetricType = jsonObject.optString("timeMetricType");
                if (jsonObject.has("currencyId") && (jsonObject.get("currencyId") != null)){
                    this.currencyId = jsonObject.getInt("currencyId");
                }

            } catch (Exception e) {
                RemoteException.handleStatic(e);
            }
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        /* json data */
        JSONArray jsonItems = new JSONArray();
        for (int i = 0; i<items.size(); i++){
            // The array keeps the list order, so reloading restores the items in the same
            // sequence.
            jsonItems.put(items.get(i).toJson());
        }
        jsonObject.put(KEY_GRAPHS_BUDGET_ITEMS_LIST, jsonItems);

        jsonObject.put("timeMetricType", (timeMetricType != null) ? timeMetricType : JSONObject.NULL );
        jsonObject.put("currencyId", (currencyId != null) ? currencyId : JSONObject.NULL);

        return jsonObject;
    }

    /* available values */
    private List<SavedCategoryChartItem> items = new ArrayList<>();
    private String timeMetricType;  //set null for values as defaults
    private Integer currencyId;


    private boolean isEdited = false;


    public void setSavedItems(List<SavedCategoryChartItem> savedItems) {
        // The given list itself is stored, so any later change the caller makes to it also shows
        // up in these settings.
        this.items = savedItems;
        isEdited = true;
    }

    /** только для чтения! */
    public List<SavedCategoryChartItem> getSavedItems() {
        // Returns the internal list; changing it does not set isEdited, so StatisticsSettings.save
        // skips writing it unless a setter is also called.
        return items;
    }

    public Integer getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
        isEdited = true;
    }

    public TimeMetricType getTimeMetricType() {
        return TimeMetricType.getBySerializableName(timeMetricType);
    }

    public void setTimeMetricType(TimeMetricType timeMetric) {
        this.timeMetricType = (timeMetric == null) ? null : timeMetric.getSerializableName();
        isEdited = true;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }
}
