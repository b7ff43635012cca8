/*
 * Gives currency identifiers a distinct type over a plain Int; equality compares that number.
 */
package com.pellalix.budget.app.data.domain

data class CurrencyID(val value: Int)
