/*
 * Holds one transaction-kind record in public fields and offers static helpers keyed by the
 * integer kind constants. getRealValue, getBalanceChangeSign, isKnownType and
 * isBalanceChangePositive all rely on the private switch isBalanceChangePositiveKnown, which gives
 * each kind it lists a sign rule and returns null for the rest. getIcon picks a drawable from the
 * Style size and the kind, then tints it with the Style color.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.pellalix.budget.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BudgetTransactionKind {

    public Integer id;
    public Integer nameId;
    public Integer typeId;
    public Integer sortOrder;

    public Long rowVer;

    /**
     * Ids run from 1 to 12 with no gaps, and getAll lists them in this order, so a new kind
     * belongs in getAll as well as in any switch below that should handle it.
     */
    public static final int COST = 1;
    public static final int REFUND = 2;
    public static final int COMMISSION = 3;
    public static final int INCOME = 4;
    public static final int TRANSFER_FROM = 5;
    public static final int TRANSFER_TO = 6;
    public static final int TAX = 7;
    public static final int TAX_RETURN = 8;
    public static final int INCOME_REFUND = 9;
    public static final int INVESTMENT = 10;
    public static final int PROFIT_PAYMENT = 11;
    public static final int BALANCE_CORRECTION = 12;

    /**
     * Replaces the sign of value with the kind's sign rule: COST with 12.50 or -12.50 gives
     * -12.50, and REFUND with -3 gives 3. Kinds with no rule, BALANCE_CORRECTION included, come
     * back positive.
     */
    public static BigDecimal getRealValue(int kind, BigDecimal value) {
        boolean isPositive = isBalanceChangePositive(kind);
        BigDecimal newValue = value.abs();

        if (!isPositive) {
            newValue = newValue.negate();
        }

        return newValue;
    }

    /**
     * True for the eleven kinds the private switch lists; BALANCE_CORRECTION and any id outside 1
     * to 12 give false.
     */
    public static boolean isKnownType(int kind) {
        Boolean isPositive = isBalanceChangePositiveKnown(kind);
        return isPositive != null;
    }

    public static boolean isBalanceChangePositive(int kind) {
        Boolean isPositive = isBalanceChangePositiveKnown(kind);

        // A null from the switch falls back to positive, so only isKnownType separates unknown
        // kinds from positive ones.
        if (isPositive != null) {
            return isPositive;
        }

        return true;
    }

    /**
     * Boxed so that null can mean no rule; false makes getRealValue negate and makes
     * getBalanceChangeSign return "-".
     */
    private static Boolean isBalanceChangePositiveKnown(int kind) {
        switch (kind) {
            case COST:
            case COMMISSION:
            case TRANSFER_FROM:
            case TAX:
            case INCOME_REFUND:
            case PROFIT_PAYMENT:
                return false;
            case REFUND:
            case INCOME:
            case TRANSFER_TO:
            case TAX_RETURN:
            case INVESTMENT:
                return true;
            default:
                return null;
        }
    }

    public static String getBalanceChangeSign(int kind) {
        return isBalanceChangePositive(kind) ? "+" : "-";
    }

    public static boolean isTransfer(int kind) {
        return kind == TRANSFER_FROM || kind == TRANSFER_TO;
    }

    /**
     * Seven kinds allow comments; TAX, TAX_RETURN, INVESTMENT, PROFIT_PAYMENT, BALANCE_CORRECTION
     * and unknown ids do not.
     */
    public static boolean isCommentEnabled(int kind) {
        return kind == COST ||
                kind == REFUND ||
                kind == COMMISSION ||
                kind == INCOME ||
                kind == TRANSFER_FROM ||
                kind == TRANSFER_TO ||
                kind == INCOME_REFUND;
    }

    /**
     * Rebuilt on each call and wrapped so that callers cannot add or remove entries.
     */
    public static List<Integer> getAll() {
        List<Integer> result = new ArrayList<>();
        result.add(COST);
        result.add(REFUND);
        result.add(COMMISSION);
        result.add(INCOME);
        result.add(TRANSFER_FROM);
        result.add(TRANSFER_TO);
        result.add(TAX);
        result.add(TAX_RETURN);
        result.add(INCOME_REFUND);
        result.add(INVESTMENT);
        result.add(PROFIT_PAYMENT);
        result.add(BALANCE_CORRECTION);
        return Collections.unmodifiableList(result);
    }

    public static Drawable getIcon(Context context, Style style, int kind) {
        int iconResId;

        // Any size other than dp24 takes the else branch. Both branches map the same kinds, both
        // transfer directions share one icon, and every other kind, TAX and INVESTMENT included,
        // gets the default drawable.
        if (style.size == Size.dp24) {
            switch (kind) {
                case COST:
                    iconResId = R.drawable.ic_transaction_kind_expense_black_24dp;
                    break;
                case REFUND:
                    iconResId = R.drawable.ic_transaction_kind_refund_black_24dp;
                    break;
                case COMMISSION:
                    iconResId = R.drawable.ic_transaction_kind_commission_black_24dp;
                    break;
                case INCOME_REFUND:
                    iconResId = R.drawable.ic_transaction_kind_income_refund_black_24dp;
                    break;
                case INCOME:
                    iconResId = R.drawable.ic_transaction_kind_income_black_24dp;
                    break;
                case TRANSFER_FROM:
                case TRANSFER_TO:
                    iconResId = R.drawable.ic_transaction_kind_transfer_black_24dp;
                    break;
                default:
                    iconResId = R.drawable.ic_transaction_kind_unknown_black_24dp;
                    break;
            }
        } else {
            switch (kind) {
                case COST:
                    iconResId = R.drawable.ic_transaction_kind_expense_black_18dp;
                    break;
                case REFUND:
                    iconResId = R.drawable.ic_transaction_kind_refund_black_18dp;
                    break;
                case COMMISSION:
                    iconResId = R.drawable.ic_transaction_kind_commission_black_18dp;
                    break;
                case INCOME_REFUND:
                    iconResId = R.drawable.ic_transaction_kind_income_refund_black_18dp;
                    break;
                case INCOME:
                    iconResId = R.drawable.ic_transaction_kind_income_black_18dp;
                    break;
                case TRANSFER_FROM:
                case TRANSFER_TO:
                    iconResId = R.drawable.ic_transaction_kind_transfer_black_18dp;
                    break;
                default:
                    iconResId = R.drawable.ic_transaction_kind_unknown_black_18dp;
                    break;
            }
        }

        // mutate gives this drawable its own state, so the tint is not shared with other drawables
        // loaded from the same resource.
        Drawable resultDrawable = ContextCompat.getDrawable(context, iconResId).mutate();
        DrawableCompat.setTint(resultDrawable, ContextCompat.getColor(context, style.color.colorResId));

        return resultDrawable;
    }

    /**
     * Immutable pair of icon size and tint color; getIcon reads the private fields directly, which
     * Java allows inside the enclosing class.
     */
    public static class Style {
        private final Size size;
        private final Color color;

        public Style(Size size, Color color) {
            this.size = size;
            this.color = color;
        }
    }

    public enum Size {
        dp24,
        dp18
    }

    /**
     * Each constant carries the color resource id that getIcon resolves through
     * ContextCompat.getColor.
     */
    public enum Color {
        Black(R.color.Base_Black),
        TextPrimary(R.color.Text_Primary),
        TextSecondary(R.color.Text_Secondary),
        TextDisabled(R.color.Text_Disabled),
        TextCancelled(R.color.Text_Light);

        private final int colorResId;

        Color(int colorResId) {
            this.colorResId = colorResId;
        }
    }
}
