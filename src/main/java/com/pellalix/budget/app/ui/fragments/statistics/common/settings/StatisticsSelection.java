package com.pellalix.budget.app.ui.fragments.statistics.common.settings;

import android.content.Context;
import android.os.Bundle;

import com.pellalix.budget.R;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.time.DateUtil;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.utils.JSONUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Конфигурация выборки ключевых параметров, по которым определяется, какие данные и в каком виде аналитика должна показать.
 */
public class StatisticsSelection {
    /**
     * Queries active budget plans through businessService, so the threading note on the
     * constructor applies here too.
     */
    public static StatisticsSelection getDefault(BusinessService businessService, ID currentUserId) {
        return new StatisticsSelection(businessService, currentUserId);
    }

    /**
     * Restores a selection saved in a Bundle. It may load the budget plan by id.
     */
    static StatisticsSelection deserialize(Bundle bundle, BusinessService businessService) {
        return new StatisticsSelection(bundle, businessService);
    }

    /** Текущая страница аналитики (график, сводка и т.д.). */
    private Page page;
    /** Тип выборки (день, период, бюджетный план). */
    private Type type;
    /** Отображается ли в аналитике день. */
    private LocalDate day;
    /** Отображается ли в статистике диапазон дней, и с какого дня начинается этот диапазон. */
    private LocalDate dateRangeStartDate;
    /** Отображается ли в статистике диапазон дней, и на каком дне заканчивается этот диапазон. */
    private LocalDate dateRangeEndDate;
    /** Отображается ли в аналитике бюджетный план, и его идентификатор. */
    private ID budgetPlanId;
    /** Время начала периода в выбранном бюджетном плане. */
    private DateTime budgetPlanStartTimestamp;
    /** Время конца периода в выбранном бюджетном плане. */
    private DateTime budgetPlanEndTimestamp;

    /**
     * Создать конфигурацию со значенями по умолчанию.
     *
     * <b>Метод не безопасен к вызову из потока пользовательского интерфейса.</b>
     */
    private StatisticsSelection(BusinessService businessService, ID currentUserId) {
        // day and the date range are filled even when a plan ends up chosen. They are the fallback
        // when plan data is incomplete.
        day = LocalDate.now();
        dateRangeEndDate = LocalDate.now();
        // Start is one day after the same day a month earlier. For example, an end on the 15th
        // gives a start on the 16th of the previous month. Because the end is inclusive, this
        // spans one month.
        dateRangeStartDate = dateRangeEndDate.minusMonths(1).plusDays(1);

        setType(Type.DateRange);
        setPage(Page.ExpensesPieChart);

        budgetPlanId = null;

        // Only the first active plan is used. On any failure the selection stays a DateRange over
        // the range above.
        try {
            List<BudgetPlanInfo> activePlans = businessService.getActivePlans(currentUserId);
            if (!activePlans.isEmpty()) {
                BudgetPlanInfo plan = activePlans.get(0);

                setBudgetPlan(plan);
                setType(Type.BudgetPlan);
            }
        } catch (Exception ex) {
            Log.getInstance().warning(ex);
        }
    }

    /**
     * The plan start and end timestamps are filled only by a successful plan lookup below.
     */
    private StatisticsSelection(Bundle bundle, BusinessService businessService) {
        type = Type.getBySerializableName(BundleUtil.getString(bundle, "type"));
        page = Page.getBySerializableName(BundleUtil.getString(bundle, "page"));
        day = BundleUtil.getLocalDate(bundle, "day");
        dateRangeStartDate = BundleUtil.getLocalDate(bundle, "dateRangeStartDate");
        dateRangeEndDate = BundleUtil.getLocalDate(bundle, "dateRangeEndDate");
        ID savedBudgetPlanId = BundleUtil.getId(bundle, "budgetPlanId");

        /* only for get budget plan information */
        if (savedBudgetPlanId != null) {
            BudgetPlanInfo budgetPlan = null;
            try {
                budgetPlan = businessService.getBudgetPlanById(savedBudgetPlanId);
            } catch (RemoteException e) {
                Log.getInstance().warning(e);
            }
            if (budgetPlan != null) {
                setBudgetPlan(budgetPlan);
            } else if (type == Type.BudgetPlan) {
                setType(Type.DateRange);
            }
        }
    }

    /**
     * Copies field references. The Joda dates are immutable, so sharing them is enough for those
     * fields.
     */
    private StatisticsSelection(StatisticsSelection selection) {
        this.type = selection.type;
        this.page = selection.page;
        this.day = selection.day;
        this.dateRangeStartDate = selection.dateRangeStartDate;
        this.dateRangeEndDate = selection.dateRangeEndDate;
        this.budgetPlanId = selection.budgetPlanId;
        this.budgetPlanStartTimestamp = selection.budgetPlanStartTimestamp;
        this.budgetPlanEndTimestamp = selection.budgetPlanEndTimestamp;
    }

    public StatisticsSelection copy() {
        return new StatisticsSelection(this);
    }

    /**
     * Построить конфигурацию выборки для аналитики на основе аналогичного объекта сохраненного в сериализованном виде.
     *
     * Значения, которых не удалось взять из сериализованного объекта, - будут взяты по умолчанию.
     */
    StatisticsSelection(JSONObject json, BusinessService businessService) throws JSONException {
        // Missing or unknown names fall back to DateRange and Summary in getBySerializableName.
        type = Type.getBySerializableName(JSONUtils.getString(json, "type"));
        page = Page.getBySerializableName(JSONUtils.getString(json, "page"));
        day = JSONUtils.getLocalDate(json, "day", LocalDate.now());
        // The default start is exactly one month before today, without the extra day the default
        // constructor adds.
        dateRangeStartDate = JSONUtils.getLocalDate(json, "dateRangeStartDate", LocalDate.now().minusMonths(1));
        dateRangeEndDate = JSONUtils.getLocalDate(json, "dateRangeEndDate", LocalDate.now());
        ID savedBudgetPlanId = JSONUtils.getId(json, "budgetPlanId");

        /* only for get budget plan information */
        BudgetPlanInfo budgetPlan = null;
        if (savedBudgetPlanId != null) {
            try {
                budgetPlan = businessService.getBudgetPlanById(savedBudgetPlanId);
            } catch (RemoteException e) {
                Log.getInstance().warning(e);
            }
        }

        // Here the type also falls back to DateRange when no plan id was saved at all.
        if (budgetPlan != null) {
            setBudgetPlan(budgetPlan);
        } else if (type == Type.BudgetPlan) {
            setType(Type.DateRange);
        }
    }

    /**
     * Получить конфигурацию, сериализованную в JSON.
     *
     * @return сериализованная в JSON версия конфигурации.
     */
    JSONObject serializeToJson() {
        // The names written here are read back by getBySerializableName. Changing an enum's
        // serializable name makes stored selections fall back to the default.
        JSONObject json = new JSONObject();
        try {
            JSONUtils.put(json, "type", type.serializableName);
            JSONUtils.put(json, "page", page.serializableName);
            JSONUtils.put(json, "day", day);
            JSONUtils.put(json, "dateRangeStartDate", dateRangeStartDate);
            JSONUtils.put(json, "dateRangeEndDate", dateRangeEndDate);
            if (budgetPlanId != null) {
                // The plan timestamps are not written. Readers recover them by loading the plan by
                // id.
                json.put("budgetPlanId", budgetPlanId);
            } else {
                // Written as JSONObject.NULL so the key is always present.
                json.put("budgetPlanId", JSONObject.NULL);
            }
        } catch (JSONException e) {
            Log.getInstance().warning(e);
        }
        return json;
    }

    public void setPage(Page page) {
        if (this.page != page)
            this.page = page;
    }

    public Page getPage() {
        return page;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return this.type;
    }

    /**
     * A null day is ignored and the current day is kept.
     */
    public void setDay(LocalDate day) {
        if (day != null)
            this.day = day;
    }

    /**
     * A null plan is ignored and the previous plan data is kept. The type is not changed here.
     */
    public void setBudgetPlan(BudgetPlanInfo budgetPlan) {
        if (budgetPlan != null) {
            this.budgetPlanId = budgetPlan.getId();
            this.budgetPlanStartTimestamp = budgetPlan.getStartTime();
            this.budgetPlanEndTimestamp = budgetPlan.getEndTime();
        }
    }

    public void setDateRangeStartDate(LocalDate dateRangeStartDate) {
        if (dateRangeStartDate != null) {
            this.dateRangeStartDate = dateRangeStartDate;

            // Keeps start no later than end. A start after the end moves the end to the next day:
            // a start on the 20th with an end on the 10th gives an end on the 21st. Equal dates
            // are kept as a one-day range.
            if (dateRangeEndDate.isBefore(dateRangeStartDate))
                dateRangeEndDate = dateRangeStartDate.plusDays(1);
        }
    }

    public void setDateRangeEndDate(LocalDate dateRangeEndDate) {
        if (dateRangeEndDate != null) {
            this.dateRangeEndDate = dateRangeEndDate;

            // Mirrors the start setter: an end before the start moves the start to the day before
            // the end.
            if (dateRangeStartDate.isAfter(dateRangeEndDate))
                dateRangeStartDate = dateRangeEndDate.minusDays(1);
        }
    }

    /**
     * Получить время, соответствующее началу периода, за который аналитика должна отобразить данные.
     *
     * @return время начала периода
     */
    public DateTime getStartTimestamp() {
        DateTime timestamp = null;

        // type must be non-null, or the switch throws.
        switch (type) {
            case Day:
                // Start of the day in the default time zone.
                timestamp = day.toDateTimeAtStartOfDay();
                break;

            case BudgetPlan:
                // The break sits inside the if. With incomplete plan data, control falls through
                // to the DateRange case.
                if (budgetPlanId != null && budgetPlanStartTimestamp != null && budgetPlanEndTimestamp != null) {
                    timestamp = budgetPlanStartTimestamp;
                    break;
                }

            case DateRange:
                timestamp = dateRangeStartDate.toDateTimeAtStartOfDay();
                break;
        }

        return timestamp;
    }

    /**
     * Получить время, соответствующее окончанию периода, за который аналитика должна отобразить данные.
     *
     * @return время окончания периода
     */
    public DateTime getEndTimestamp() {
        DateTime timestamp = null;

        switch (type) {
            case Day:
                // The end is exclusive: the start of the next day.
                timestamp = day.plusDays(1).toDateTimeAtStartOfDay();
                break;

            case BudgetPlan:
                if (budgetPlanId != null && budgetPlanStartTimestamp != null && budgetPlanEndTimestamp != null) {
                    timestamp = budgetPlanEndTimestamp;
                    break;
                }

            case DateRange:
                // dateRangeEndDate is inclusive, so the end is the start of the following day. A
                // range ending on the 10th ends at the start of the 11th.
                timestamp = dateRangeEndDate.plusDays(1).toDateTimeAtStartOfDay();
                break;
        }

        return timestamp;
    }

    /** Идентификатор бюджетного плана, период которого выбран, как область видимости аналитики. */
    public ID getBudgetPlanId() {
        return budgetPlanId;
    }

    public LocalDate getDay() {
        return day;
    }

    public LocalDate getDateRangeStartDate() {
        return dateRangeStartDate;
    }

    public LocalDate getDateRangeEndDate() {
        return dateRangeEndDate;
    }

    /**
     * Получить наименование интервала, который был выбран пользователем для формирования статистики.
     *
     * @param context контекст
     * @param businessService к бизнес-объектам
     * @return наименование интервала, для которого рисуется аналитика
     */
    public String getIntervalName(Context context, BusinessService businessService) {
        // May call businessService to load the plan name.
        String name = null;

        switch (type) {
            case BudgetPlan:
                BudgetPlanInfo budgetPlan = null;
                try {
                    if (budgetPlanId != null) {
                        budgetPlan = businessService.getBudgetPlanById(budgetPlanId);
                    }
                } catch (RemoteException ex) {
                    RemoteException.handleStatic(ex);
                }

                if (budgetPlan != null) {
                    name = budgetPlan.getName();
                } else {
                    // If the plan cannot be loaded, the label shows the date range instead.
                    name = DateUtil.formatBasicInterval(context, dateRangeStartDate, dateRangeEndDate);
                }
                break;

            case Day:
                // Compared with the current date at each call, so the label changes after
                // midnight.
                if (day.equals(LocalDate.now())) {
                    name = context.getString(R.string.Fragment_SummaryAmounts_Today);
                } else if (day.equals(LocalDate.now().minusDays(1))) {
                    name = context.getString(R.string.Fragment_SummaryAmounts_Yesterday);
                } else {
                    name = DateUtil.formatDate(context, day);
                }

                break;

            case DateRange:
                name = DateUtil.formatBasicInterval(context, dateRangeStartDate, dateRangeEndDate);
                break;
        }

        return name;
    }

    /** Тип выборки, определяет для какого интервала отображается аналитика, и что аналитика должна показать. */
    public enum Type {
        /** За день. */
        Day("day"),

        /** За период из диапазона дат. */
        DateRange("date_range"),

        /** За период, из выбранного бюджетного плана. */
        BudgetPlan("budget_plan");

        /** Представление в виде строки, понятной для идентификации. */
        private final String serializableName;

        private Type(String serializableName) {
            this.serializableName = serializableName;
        }

        /**
         * Unknown or null names return DateRange, never null.
         */
        static Type getBySerializableName(String serializableName) {
            for (Type type : values()) {
                if (type.serializableName.equals(serializableName)) {
                    return type;
                }
            }

            return DateRange;
        }
    }

    /** Страница аналитики. */
    public enum Page {
        /** Сводка. */
        Summary("summary"),

        /** Сравнение расходов и доходов. */
        ItemsComparison("items_comparison"),

        /** Круговой график расходов. */
        ExpensesPieChart("expenses_pie_chart"),

        /** Круговой график доходов. */
        IncomesPieChart("incomes_pie_chart"),

        /** Графики для отслеживания динамики бюджета. */
        DynamicsGraphs("dynamycs_graphs"),

        /** Графики расходов и доходов по отдельным категориям. */
        BudgetItemsGraphs("budget_items_graphs");

        /** Представление в виде строки, понятной для идентификации. */
        private final String serializableName;

        private Page(String serializableName) {
            this.serializableName = serializableName;
        }

        /**
         * Unknown or null names return Summary, never null.
         */
        static Page getBySerializableName(String serializableName) {
            for (Page page : values()) {
                if (page.serializableName.equals(serializableName)) {
                    return page;
                }
            }

            return Summary;
        }
    }
}
