/*
 * Picks a text color for a money amount: neutral for null or zero, otherwise green or red from the
 * sign and whether a positive value counts as good.
 */
package com.pellalix.budget.app.ui.utils;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.DecimalUtils;

import java.math.BigDecimal;

public class AmountColorUtils {

    public static int getAmountColor(Context context, BigDecimal value) {
        return getAmountColor(context, value, true);
    }

    public static int getAmountColor(Context context, BigDecimal value, boolean positiveIsGood) {
        if (value == null || DecimalUtils.isZero(value)) {
            return ContextUtils.getColor(context, R.color.Base_Money);
        }
        // Green when the sign matches the preference: value -5 with positiveIsGood false gives
        // isBigger false, false == false, so green.
        return positiveIsGood == DecimalUtils.isBigger(value, BigDecimal.ZERO)
                ? ContextUtils.getColor(context, R.color.Base_Green)
                : ContextUtils.getColor(context, R.color.Base_Red);
    }

    public static int getAmountColorWithCompareTo(Context context, BigDecimal base, BigDecimal newValue, boolean positiveIsGood) {
        BigDecimal difference;
        if (newValue == null) {
            // Без нового значения считаем его равным нулю
            difference = base.negate();
        } else {
            // Разница между новым и исходным значением
            difference = newValue.subtract(base);
        }
        // Colors the change from base to newValue: base 100 and newValue 80 give -20, which is red
        // when positiveIsGood is true.
        return getAmountColor(context, difference, positiveIsGood);
    }

}
