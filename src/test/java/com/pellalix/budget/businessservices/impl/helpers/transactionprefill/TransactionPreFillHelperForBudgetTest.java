/*
 * Feeds TransactionPreFillHelperForBudget a history of analysis rows, each an account, an item, a
 * balance change and currency 840, together with a budget and kind 2. It then checks the pre-fills
 * it proposes. A combination seen three times with one amount becomes a pre-fill carrying the
 * budget, the kind, the account, the item, the currency and the amount made positive. The same
 * combination with three different amounts still gives a pre-fill, but with no amount.
 */
package com.pellalix.budget.businessservices.impl.helpers.transactionprefill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.pellalix.budget.businessobjects.other.TransactionPreFill;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionAnalyzeData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// CompareUtils reads android.os.Build, so the Android runtime is needed
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransactionPreFillHelperForBudgetTest {

    private static final ID BUDGET = ID.fromString("1-1-a-b");
    private static final ID CASH = ID.fromString("2-1-a-b");
    private static final ID CARD = ID.fromString("2-2-a-b");
    private static final ID FOOD = ID.fromString("3-1-a-b");
    private static final ID TAXI = ID.fromString("3-2-a-b");

    /**
     * Amounts are balance changes, negative for spending; the currency is the same for every row.
     */
    private static TransactionAnalyzeData tx(ID account, ID item, String amount) {
        TransactionAnalyzeData data = new TransactionAnalyzeData();
        data.accountId = account;
        data.budgetItemId = item;
        data.balanceChangeAmount = new BigDecimal(amount);
        data.accountCurrencyId = 840;
        return data;
    }

    @Test
    public void repeatedTransactionBecomesTheFirstPreFillWithItsAbsoluteAmount() throws Exception {
        List<TransactionAnalyzeData> history = new ArrayList<>();
        // Three equal rows for cash and food; the single card/taxi row after them is expected to
        // give no pre-fill, since only one comes back.
        for (int i = 0; i < 3; i++) {
            history.add(tx(CASH, FOOD, "-12.50"));
        }
        history.add(tx(CARD, TAXI, "-7"));

        // The kind passed here is the one the pre-fill is expected to report.
        List<TransactionPreFill> fills = new TransactionPreFillHelperForBudget(BUDGET, 2, history).analyzeAndGet();

        assertEquals(1, fills.size());
        TransactionPreFill fill = fills.get(0);
        assertEquals(2, fill.getKindId());
        assertEquals(BUDGET, fill.getBudgetId());
        assertEquals(CASH, fill.getAccountId());
        assertEquals(FOOD, fill.getBudgetItemId());
        // BigDecimal.equals compares scale too, so the amount must come back as 12.50, the
        // negation of -12.50, with both decimals kept.
        assertEquals(new BigDecimal("12.50"), fill.getAmount());
        assertEquals(Integer.valueOf(840), fill.getCurrencyId());
    }

    @Test
    public void varyingAmountsGiveAPreFillWithoutAmount() throws Exception {
        List<TransactionAnalyzeData> history = new ArrayList<>();
        history.add(tx(CASH, FOOD, "-1"));
        history.add(tx(CASH, FOOD, "-2"));
        history.add(tx(CASH, FOOD, "-3"));

        List<TransactionPreFill> fills = new TransactionPreFillHelperForBudget(BUDGET, 2, history).analyzeAndGet();

        assertEquals(CASH, fills.get(0).getAccountId());
        assertEquals(FOOD, fills.get(0).getBudgetItemId());
        // Amounts -1, -2 and -3 disagree, so none is proposed.
        assertNull(fills.get(0).getAmount());
    }
}
