package com.pellalix.budget.app.ui.fragments.transactions.list

/**
 * Matches the 'no transactions' list item
 */
internal object IsNoTransactionsItem : (Any?) -> Boolean {
    /**
     * True only for the exact string "ITEM_NO_TRANSACTIONS"; null and any other value give false.
     */
    override fun invoke(anyRecyclerItem: Any?): Boolean {
        return anyRecyclerItem == "ITEM_NO_TRANSACTIONS"
    }
}
