/*
 * Clamps an Int to a lower bound and a Float into a closed range.
 */
package com.pellalix.budget.utils.math

fun Int.trimMin(min: Int): Int =
    if (this < min) min else this

fun Float.trimRange(min: Float, max: Float): Float {
    return when {
        this < min -> min
        this > max -> max
        else -> this
    }
}
