/*
 * Holds the expense, income and balance display flags, the time metric and the currency shared by
 * statistics charts. It reads them from a JSON object and writes them back with toJSONObject. Each
 * setter marks the object as edited; the owning StatisticsSettings checks isEdited to decide
 * whether to persist it, then clears the flag with setEdited(false). The time metric is kept as
 * its serializable name string and converted to and from TimeMetricType in the accessors.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.settings;

import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType;
import com.pellalix.budget.businessservices.ex.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Общие стандартизированные настройки графиков во всем приложении.
 * Рабочий объект для изменения настроек графика.
 */
public class CommonChartsSettings {

    /** ссылка на родительский объект */
    private StatisticsSettings statisticsSettings;

    /* common settings */
    private boolean showExpenses = true;
    private boolean showIncomes = false;
    private boolean showBalance = false;
    private String timeMetricType;  //set null for values as defaults
    private Integer currencyId;

    /** для контроля над тем - есть ли новые изменения */
    private boolean isEdited = false;

    public CommonChartsSettings(StatisticsSettings settings, JSONObject jsonObject) {
        statisticsSettings = settings;
        /* load common settings from json */
        if (jsonObject != null) {
            try {
                // When a JSON object is given, a missing key reads as true for all three flags;
                // the field initializers apply only when no JSON object is given.
                showExpenses = jsonObject.optBoolean("showExpenses", true);
                showIncomes = jsonObject.optBoolean("showIncomes", true);
                showBalance = jsonObject.optBoolean("showBalance", true);
                timeMetricType = jsonObject.optString("timeMetricType");
                // JSONObject.NULL is a non-null sentinel, so a saved null currency passes this
                // test; getInt then throws JSONException, the catch passes it to handleStatic, and
                // currencyId stays null, while the fields read before it are already set.
                if (jsonObject.has("currencyId") && (jsonObject.get("currencyId") != null)){
                    currencyId = jsonObject.getInt("currencyId");
                }
            } catch (Exception e) {
                RemoteException.handleStatic(e);
            }
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        /* json data */
        jsonObject.put("showExpenses", showExpenses);
        jsonObject.put("showIncomes", showIncomes);
        jsonObject.put("showBalance", showBalance);
        // Null is written as JSONObject.NULL so that the key stays present in the output, since
        // putting a Java null would drop it.
        jsonObject.put("timeMetricType", (timeMetricType != null) ? timeMetricType : JSONObject.NULL);
        jsonObject.put("currencyId", (currencyId != null) ? currencyId : JSONObject.NULL);

        return jsonObject;
    }

    public boolean isShowExpenses() {
        return showExpenses;
    }

    public void setShowExpenses(boolean showExpenses) {
        this.showExpenses = showExpenses;
        isEdited = true;
    }

    public boolean isShowIncomes() {
        return showIncomes;
    }

    public void setShowIncomes(boolean showIncomes) {
        this.showIncomes = showIncomes;
        isEdited = true;
    }

    public boolean isShowBalance() {
        return showBalance;
    }

    public void setShowBalance(boolean showBalance) {
        this.showBalance = showBalance;
        isEdited = true;
    }

    public Integer getCurrencyId() {
        return currencyId;
    }

    /**
     * Because this takes a primitive int, the currency cannot be reset to null through this
     * setter; only loading without a currency value leaves it null.
     */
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
