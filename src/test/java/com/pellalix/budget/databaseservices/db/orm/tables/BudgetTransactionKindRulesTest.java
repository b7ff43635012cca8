package com.pellalix.budget.databaseservices.db.orm.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * The kind rules a saved transaction and the editor rest on: the kind, not the typed
 * amount, gives the balance change its sign; only kinds with a fixed direction are known (the editor
 * leaves the others read-only); and which kinds take a comment.
 */
public class BudgetTransactionKindRulesTest {

    @Test
    public void theKindGivesTheBalanceChangeItsSign() {
        assertEquals(new BigDecimal("-25"), BudgetTransactionKind.getRealValue(BudgetTransactionKind.COST, new BigDecimal("25")));
        assertEquals(new BigDecimal("-25"), BudgetTransactionKind.getRealValue(BudgetTransactionKind.TRANSFER_FROM, new BigDecimal("-25")));
        assertEquals(new BigDecimal("25"), BudgetTransactionKind.getRealValue(BudgetTransactionKind.TRANSFER_TO, new BigDecimal("-25")));
        assertEquals(new BigDecimal("25"), BudgetTransactionKind.getRealValue(BudgetTransactionKind.INCOME, new BigDecimal("25")));
        // A correction has no direction of its own: it keeps the amount's size as a gain.
        assertEquals(new BigDecimal("7"), BudgetTransactionKind.getRealValue(BudgetTransactionKind.BALANCE_CORRECTION, new BigDecimal("-7")));
        assertEquals("-", BudgetTransactionKind.getBalanceChangeSign(BudgetTransactionKind.INCOME_REFUND));
        assertEquals("+", BudgetTransactionKind.getBalanceChangeSign(BudgetTransactionKind.REFUND));
    }

    @Test
    public void onlyKindsWithAFixedDirectionAreKnown() {
        for (int kind = BudgetTransactionKind.COST; kind <= BudgetTransactionKind.PROFIT_PAYMENT; kind++) {
            assertTrue("kind " + kind, BudgetTransactionKind.isKnownType(kind));
        }
        assertFalse(BudgetTransactionKind.isKnownType(BudgetTransactionKind.BALANCE_CORRECTION));
        assertFalse(BudgetTransactionKind.isKnownType(0));
        assertTrue(BudgetTransactionKind.isTransfer(BudgetTransactionKind.TRANSFER_TO));
        assertFalse(BudgetTransactionKind.isTransfer(BudgetTransactionKind.COMMISSION));
    }

    @Test
    public void taxesInvestmentsAndCorrectionsTakeNoComment() {
        assertTrue(BudgetTransactionKind.isCommentEnabled(BudgetTransactionKind.COST));
        assertTrue(BudgetTransactionKind.isCommentEnabled(BudgetTransactionKind.TRANSFER_FROM));
        assertTrue(BudgetTransactionKind.isCommentEnabled(BudgetTransactionKind.INCOME_REFUND));
        assertFalse(BudgetTransactionKind.isCommentEnabled(BudgetTransactionKind.TAX));
        assertFalse(BudgetTransactionKind.isCommentEnabled(BudgetTransactionKind.INVESTMENT));
        assertFalse(BudgetTransactionKind.isCommentEnabled(BudgetTransactionKind.BALANCE_CORRECTION));
    }
}
