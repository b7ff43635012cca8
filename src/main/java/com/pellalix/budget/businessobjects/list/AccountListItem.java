/*
 * List-row view of an account for display, keyed by ID and carrying ready-to-show strings for
 * currency code, balance and owner name, plus icon, color, limit and active flags.
 */
package com.pellalix.budget.businessobjects.list;

import android.content.Context;

import com.pellalix.budget.app.system.analytics.AnalyticsSelectable;
import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.core.id.ID;

/**
 * List-row view of an account. Balances are preformatted strings rather than BigDecimal.
 */
public interface AccountListItem extends AnalyticsSelectable {

    ID getId();
    String getName();
    int getCurrencyId();

    String getCurrencyCode();

    String getBalanceFormatted();

    AccountIcon getIcon();
    /**
     * Returns a String here, whereas AccountInfo returns the visible balance as a BigDecimal.
     */
    String getVisibleBalance();
    boolean isOwner();
    String getOwnerName();
    int getAmountColor(Context context);

    boolean isBalanceLowerThanLimit();

    boolean isActive();
}
