/*
 * Says whether higher totals count as good, bad or neutral for a transaction type.
 */
package com.pellalix.budget.app.data.domain

enum class TransactionTypeDirection {
    MoreIsGood,
    LessIsGood,
    NoMatter,
}
