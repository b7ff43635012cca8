/*
 * Turns a vertical metric value into label text, with space-grouped digits and a dot as decimal
 * separator. It shortens a value with a scale letter only when the value is a whole multiple of
 * that scale.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs;

import com.pellalix.budget.common.util.DecimalUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Format values of vertical metric: add scales like K (thousand), M (million), B (billion), T (trillion)
 */
final class MetricFormat {

  private final static DecimalFormat format = new DecimalFormat();

  static {
    format.setMinimumFractionDigits(0);
    format.setGroupingUsed(true);
    format.setGroupingSize(3);
    final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    symbols.setDecimalSeparator('.');
    symbols.setGroupingSeparator(' ');
    format.setDecimalFormatSymbols(symbols);
  }

  private final static BigDecimal THOUSAND = new BigDecimal(1000);
  private final static BigDecimal MILLION = THOUSAND.multiply(THOUSAND);
  private final static BigDecimal BILLION = THOUSAND.multiply(MILLION);
  private final static BigDecimal TRILLION = THOUSAND.multiply(BILLION);

  private final static BigDecimal[] LEVELS = {
          TRILLION, BILLION, MILLION, THOUSAND,
  };

  private final static String[] MARKS = {
          "T",
          "B",
          "M",
          "K"
  };

  /**
   * Synchronized because the shared DecimalFormat keeps internal state and is not safe for
   * concurrent use.
   */
  static synchronized String format(BigDecimal value) {

    BigDecimal abs = value.abs();
    // Levels are tried from largest to smallest, so the largest exact scale wins: 3000000 gives
    // 3M, while 2500000 is not a multiple of a million and becomes 2 500K.
    for (int i = 0; i < LEVELS.length; i++) {
      BigDecimal lvl = LEVELS[i];
      if (DecimalUtils.isBiggerOrEquals(abs, lvl) &&
              DecimalUtils.isEquals(abs.remainder(lvl), BigDecimal.ZERO)) {
        BigDecimal r = value.divide(lvl, MathContext.DECIMAL128);
        return format.format(r) + MARKS[i];
      }
    }

    // Values under a thousand, or not a multiple of one, print in full, such as 1500 as 1 500.
    return format.format(value);
  }

}
