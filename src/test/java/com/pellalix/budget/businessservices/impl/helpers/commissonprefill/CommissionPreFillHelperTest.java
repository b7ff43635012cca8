package com.pellalix.budget.businessservices.impl.helpers.commissonprefill;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pellalix.budget.businessobjects.other.TransactionPreFill;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The commission pre-fills the kind selector offers: past commissions grouped by budget,
 * account and category, the most recent group first, a tie broken by the larger group.
 */
// CompareUtils reads android.os.Build, so the Android runtime is needed
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommissionPreFillHelperTest {

    private static final ID BUDGET = ID.fromString("1-1-a-b");
    private static final ID CASH = ID.fromString("2-1-a-b");
    private static final ID CARD = ID.fromString("2-2-a-b");
    private static final ID FEES = ID.fromString("3-1-a-b");

    private static BudgetTransaction tx(ID account, ID item, int day) {
        BudgetTransaction tr = new BudgetTransaction();
        tr.budgetId = BUDGET;
        tr.accountId = account;
        tr.budgetItemId = item;
        tr.performDate = new DateTime(2024, 3, day, 12, 0);
        return tr;
    }

    @Test
    public void groupsComeLatestFirstAndATieGoesToTheLargerGroup() {
        List<TransactionPreFill> fills = new CommissionPreFillHelper().analyzeAndGet(Arrays.asList(
                tx(CASH, FEES, 1),
                tx(CARD, FEES, 10),
                tx(CASH, FEES, 20),
                tx(CARD, null, 20),
                tx(CASH, FEES, 5)));

        assertEquals(3, fills.size());
        // Cash/fees (three, latest on the 20th) before card without category (one, the 20th).
        assertEquals(CASH, fills.get(0).getAccountId());
        assertEquals(FEES, fills.get(0).getBudgetItemId());
        assertEquals(CARD, fills.get(1).getAccountId());
        assertNull(fills.get(1).getBudgetItemId());
        assertEquals(CARD, fills.get(2).getAccountId());
        assertEquals(FEES, fills.get(2).getBudgetItemId());
        assertEquals(3, fills.get(0).getKindId());
        assertNull(fills.get(0).getAmount());
    }
}
