/*
 * Fills every field of a TransactionsFilter, writes it to a Parcel and reads it back through
 * CREATOR. The copy must be equal, keep the sub-item flag and limit, and give the same unique key.
 * The copy is then converted to the list screen's TransactionsListFilter, whose data filter must
 * equal the original with only the offset reset to 0. A second test pins down
 * isForOnlyBudgetSelectorFilter: an empty filter is not the selector's, and neither is one with a
 * budget plus an offset or an end time.
 */
package com.pellalix.budget.common.transactions;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.pellalix.budget.app.ui.fragments.transactions.list.vm.TransactionsListFilter;
import com.pellalix.budget.app.ui.fragments.transactions.list.vm.TransactionsListFilterKt;
import com.pellalix.budget.core.id.ID;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The filter behind the transaction lists: a statistics slice's filter travels to its
 * list screen in a parcel and through the list's own filter without losing a criterion, and only a
 * budget-only filter counts as the budget selector's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransactionsFilterRulesTest {

    private static final ID BUDGET = ID.fromString("1-1-a-b");
    private static final ID ITEM = ID.fromString("3-1-a-b");
    private static final ID PLAN = ID.fromString("4-1-a-b");
    private static final ID ACCOUNT = ID.fromString("2-1-a-b");
    private static final ID PERFORMER = ID.fromString("5-1-a-b");

    @Test
    public void aSliceFilterKeepsEveryCriterionThroughTheParcelAndTheListFilter() {
        TransactionsFilter filter = new TransactionsFilter();
        filter.budgetId = BUDGET;
        filter.budgetItemId = ITEM;
        filter.includeSubItems = true;
        filter.budgetPlanId = PLAN;
        filter.accountId = ACCOUNT;
        filter.accountCurrencyId = 978;
        filter.performerId = PERFORMER;
        filter.transactionTypeId = 2;
        filter.startTime = new DateTime(2024, 3, 1, 0, 0);
        filter.endTime = new DateTime(2024, 4, 1, 0, 0);
        filter.offset = 40;
        filter.selectionLimit = 5;

        Parcel parcel = Parcel.obtain();
        filter.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end; without rewinding to 0, the read would
        // start past the data.
        parcel.setDataPosition(0);
        TransactionsFilter back = TransactionsFilter.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool only after the copy has been fully read from it.
        parcel.recycle();

        assertEquals(filter, back);
        assertTrue(back.includeSubItems);
        assertEquals(5, back.selectionLimit);
        // The unique key must survive too, since equal filters are expected to give the same key.
        assertEquals(filter.getUniqueKey(), back.getUniqueKey());

        // The list screen reads the filter into its own form and queries with it again; paging
        // starts over there.
        TransactionsListFilter listFilter = TransactionsListFilterKt.convert(back);
        // The original is changed only after the parcel copy was made. Setting its offset to 0
        // makes it the expected list filter, since paging starts over.
        filter.offset = 0;
        assertEquals(filter, listFilter.getDataFilter());
        // The cast unboxes the currency, so assertEquals compares two numbers rather than an int
        // with an object.
        assertEquals(978, (int) listFilter.getDataFilter().accountCurrencyId);
    }

    @Test
    public void onlyAFilterWithABudgetAndNothingElseIsTheBudgetSelectorsFilter() {
        TransactionsFilter filter = new TransactionsFilter();
        assertFalse(filter.isForOnlyBudgetSelectorFilter());
        filter.budgetId = BUDGET;
        // Including sub-items does not stop a budget-only filter from being the selector's.
        filter.includeSubItems = true;
        assertTrue(filter.isForOnlyBudgetSelectorFilter());
        // Any nonzero offset disqualifies it; it is reset before the end time is tried on its own.
        filter.offset = 100;
        assertFalse(filter.isForOnlyBudgetSelectorFilter());
        filter.offset = 0;
        filter.endTime = new DateTime(2024, 4, 1, 0, 0);
        assertFalse(filter.isForOnlyBudgetSelectorFilter());
    }
}
