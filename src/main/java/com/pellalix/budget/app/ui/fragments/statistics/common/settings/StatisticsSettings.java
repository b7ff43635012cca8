/*
 * Keeps the statistics settings in a SettingMap and hands out live objects for them. The
 * constructor reads the common and category chart settings from their JSON entries once; callers
 * change them through the returned objects and then call save(), which writes only the edited ones
 * and saves the map. The statistics selection is not cached: each get rebuilds it from its JSON
 * entry, using the business service to look up the budget plan, and each set replaces that entry.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.settings;

import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsSettings {

    /** Объект для работы с настройками */
    private final SettingMap settingMap;
    /** Объект для работы с бизнес данными */
    private final BusinessService businessService;

    /* common app settings */
    private static final String COMMON_CHARTS_SETTINGS = "common_charts_settings";

    /* graphs page settings */
    private static final String ITEMS_CHARTS_SETTINGS = "items_charts_settings";

    private static final String KEY_TIME_METRIC = "key_time_metric";

    public StatisticsSettings(SettingMap settingMap, BusinessService businessService) throws DatabaseException {
        this.settingMap = settingMap;
        this.businessService = businessService;

        /* loading settings */
         commonChartsSettings = new CommonChartsSettings(this, settingMap.getJSONObject(COMMON_CHARTS_SETTINGS));
         itemsChartsSettings = new ItemsChartsSettings(this, settingMap.getJSONObject(ITEMS_CHARTS_SETTINGS));
    }


    /*—————————————————————————————————————————————————————————————————————
     * About settings with common types
     *—————————————————————————————————————————————————————————————————————*/

    public StatisticsSelection getStatisticsSelection() throws JSONException {
        JSONObject timeMetricJson = settingMap.getJSONObject(KEY_TIME_METRIC);
        if (timeMetricJson != null) {
            return new StatisticsSelection(timeMetricJson, businessService);    // throws JSONException
        }
        // Null means nothing is stored under the key yet, so the caller has to supply its own
        // default.
        return null;
    }

    public void setStatisticsSelection(StatisticsSelection selection) {
        JSONObject jsonObject = selection.serializeToJson();
        // This only puts the JSON into the map; settingMap.save() is called from save(), not here.
        settingMap.put(KEY_TIME_METRIC, jsonObject);
    }


    /*—————————————————————————————————————————————————————————————————————
     * About Charts settings
     *—————————————————————————————————————————————————————————————————————*/
    private final CommonChartsSettings commonChartsSettings;
    private final ItemsChartsSettings itemsChartsSettings;

    public CommonChartsSettings getCommonChartsSettings(){
        return commonChartsSettings;
    }

    public ItemsChartsSettings getItemsChartsSettings(){
        return itemsChartsSettings;
    }


    /*—————————————————————————————————————————————————————————————————————
     * Saving methods
     *—————————————————————————————————————————————————————————————————————*/
    public void save(){
        try {
            if (commonChartsSettings.isEdited()){
                settingMap.put(COMMON_CHARTS_SETTINGS, commonChartsSettings.toJSONObject());
                // The flag is cleared only after put succeeds, so a failed conversion leaves it
                // set and a later save() tries again; an exception here also skips the items block
                // and settingMap.save().
                commonChartsSettings.setEdited(false);
            }

            if (itemsChartsSettings.isEdited()){
                settingMap.put(ITEMS_CHARTS_SETTINGS, itemsChartsSettings.toJSONObject());
                itemsChartsSettings.setEdited(false);
            }

            // The map is saved on every call, even when neither chart object was edited, so
            // entries put by setStatisticsSelection are included too.
            settingMap.save();
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }
    }

}
