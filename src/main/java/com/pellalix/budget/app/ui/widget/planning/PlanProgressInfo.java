/*
 * Holds a titled list of progress rows, each pairing planned and actual amounts with a currency
 * id, an optional time progress value and display strings; callers fill it with addRow and read
 * the rows back by index.
 */
package com.pellalix.budget.app.ui.widget.planning;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PlanProgressInfo {

    /**
     * Immutable once built; the constructor is package-private, so outside code creates rows only
     * through addRow.
     */
    public static class Row {
        public final BigDecimal planned;
        public final BigDecimal actual;
        public final int currencyId;
        /**
         * Boxed, so it may be null.
         */
        public final Float timeProgress;
        public final String plannedValue;
        public final String actualValue;

        Row(BigDecimal planned, BigDecimal actual, int currencyId, Float timeProgress, String plannedValue,
            String actualValue) {
            super();
            this.planned = planned;
            this.actual = actual;
            this.currencyId = currencyId;
            this.timeProgress = timeProgress;
            this.plannedValue = plannedValue;
            this.actualValue = actualValue;
        }
    }

    public final String title;
    public final List<Row> rows = new ArrayList<>();

    public PlanProgressInfo(String title) {
        super();
        this.title = title;
    }

    public void addRow(BigDecimal planned, BigDecimal actual, int currencyId, Float timeProgress, String plannedValue,
                       String actualValue) {
        Row row = new Row(planned, actual, currencyId, timeProgress, plannedValue, actualValue);
        rows.add(row);
    }

    /**
     * Gives the same value as getRowCount.
     */
    public int getCount() {
        return getRowCount();
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * Indexes are zero-based in insertion order; an out-of-range index throws
     * IndexOutOfBoundsException from the list.
     */
    public Row getRowAt(int row) {
        return rows.get(row);
    }

}
