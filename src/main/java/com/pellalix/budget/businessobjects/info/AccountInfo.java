/*
 * Read-only account data: name, currency id, several balances with a limit check, icon, ownership,
 * active flag, and a display color that needs an Android Context.
 */
package com.pellalix.budget.businessobjects.info;

import android.content.Context;

import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.businessobjects.User;

import java.math.BigDecimal;

public interface AccountInfo {

    String getName();
    int getCurrencyId();

    BigDecimal getBalance();
    BigDecimal getAvailableBalance();

    BigDecimal getBalanceLimit();
    boolean isBalanceLowerThanLimit();

    BigDecimal getVisibleBalance();

    AccountIcon getIcon();
    boolean isIAmOwner();

    User getOwner();
    int getAmountColor(Context context);

    boolean isActive();
}
