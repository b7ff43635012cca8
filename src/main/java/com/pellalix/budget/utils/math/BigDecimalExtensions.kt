/*
 * Sums BigDecimal values from zero; an empty iterable yields zero.
 */
package com.pellalix.budget.utils.math

import java.math.BigDecimal

fun Iterable<BigDecimal>.sum(): BigDecimal {
    var sum = BigDecimal.ZERO
    this.forEach {
        sum = sum.add(it)
    }
    return sum
}
