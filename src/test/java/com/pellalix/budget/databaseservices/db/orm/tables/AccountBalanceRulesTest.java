package com.pellalix.budget.databaseservices.db.orm.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pellalix.budget.app.ui.icons.AccountIcon;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * The account rules the accounts screens show: the available balance over the balance limit, the
 * "below the limit" mark, and the icon an account's icon id gives.
 */
public class AccountBalanceRulesTest {

    private static Account account(String balance, String limit) {
        Account account = new Account();
        account.balance = new BigDecimal(balance);
        account.balanceLimit = new BigDecimal(limit);
        return account;
    }

    @Test
    public void availableBalanceIsWhatIsLeftAboveTheLimit() {
        assertEquals(new BigDecimal("80"), account("100", "20").getAvailableBalance());
        // A negative limit (an overdraft) adds to what may be spent.
        assertEquals(new BigDecimal("150"), account("100", "-50").getAvailableBalance());
        assertEquals(new BigDecimal("-30"), account("-10", "20").getAvailableBalance());
    }

    @Test
    public void balanceIsBelowTheLimitOnlyWhenStrictlyLower() {
        assertTrue(account("19.99", "20").isBalanceLowerThanLimit());
        assertFalse(account("20.00", "20").isBalanceLowerThanLimit());
        assertFalse(account("100", "-50").isBalanceLowerThanLimit());
        assertTrue(account("-60", "-50").isBalanceLowerThanLimit());
    }

    @Test
    public void iconIdGivesItsIconTheDefaultWhenMissingAndTheUndefinedOneWhenUnknown() {
        Account account = new Account();
        account.iconId = AccountIcon.CreditCard.getId();
        assertSame(AccountIcon.CreditCard, account.getIcon());
        account.iconId = null;
        assertSame(AccountIcon.DEFAULT, account.getIcon());
        account.iconId = 99999;
        assertSame(AccountIcon.UNDEFINED, account.getIcon());
    }
}
