/*
 * Null-aware BigDecimal comparisons based on compareTo, plus a text normalization that strips
 * leading zeros and trailing fractional zeros.
 */
package com.pellalix.budget.common.util

import java.math.BigDecimal

private val ZERO: BigDecimal = BigDecimal.ZERO

/**
 * Uses compareTo, so 0.00 counts as zero even though its scale differs from BigDecimal.ZERO.
 */
fun BigDecimal.isZero() = isEquals(ZERO)

fun BigDecimal.isNotZero() = isNotEquals(ZERO)

fun BigDecimal?.isNullOrZero() = this == null || isZero()

fun BigDecimal?.isNotNullAndNotZero() = this != null && isNotEquals(ZERO)

fun BigDecimal.normalizeValue(): BigDecimal {
    return BigDecimal(normalizeValueToString())
}

fun normalizeValue(value: String): BigDecimal {
    return BigDecimal(normalizeValueToString(value))
}

fun BigDecimal.normalizeValueToString(): String {
    return normalizeValueToString(this.toString())
}

/**
 * Strips characters as text: '007.500' becomes '7.5', '0.50' becomes '.5', and '000' becomes '0'.
 */
private fun normalizeValueToString(value: String): String {
    val result = StringBuilder(value)

    while (result.isNotEmpty() && result[0] == '0') {
        result.replace(0, 1, "")
    }

    // Trailing zeros are removed only while a decimal point is present, so '100' keeps its zeros.
    while (result.isNotEmpty() && result.indexOf(".") >= 0 && result[result.length - 1] == '0') {
        result.replace(result.length - 1, result.length, "")
    }

    // A point left at the end is dropped, as with '10.' from '10.0'.
    if (result.isNotEmpty() && result[result.length - 1] == '.') {
        result.replace(result.length - 1, result.length, "")
    }
    // An all-zero input empties the builder, so the result falls back to '0'.
    return if (result.isEmpty()) "0" else result.toString()
}

/**
 * Two nulls are equal and a single null is unequal; otherwise compareTo ignores scale, so 1.0
 * equals 1.00.
 */
fun BigDecimal?.isEquals(other: BigDecimal?): Boolean {
    return if (this == null && other == null) {
        true
    } else return if (this == null || other == null) {
        false
    } else this.compareTo(other) == 0
}

fun BigDecimal?.isNotEquals(other: BigDecimal?): Boolean = !this.isEquals(other)

/**
 * These ordering helpers take only non-null values and compare by value, ignoring scale.
 */
fun BigDecimal.isBiggerThan(other: BigDecimal): Boolean {
    return this.compareTo(other) > 0
}

fun BigDecimal.isBiggerOrEqualsTo(other: BigDecimal): Boolean {
    return this.compareTo(other) >= 0
}

fun BigDecimal.isSmallerThan(other: BigDecimal): Boolean {
    return this.compareTo(other) < 0
}

fun BigDecimal.isSmallerOrEqualsTo(other: BigDecimal): Boolean {
    return this.compareTo(other) <= 0
}
