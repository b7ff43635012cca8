package com.pellalix.budget.app.ui.fragments.overview.common.planitems

/**
 * Selects which of the three amounts a plan item displays.
 */
enum class DisplayAmountType {

    /**
     * Amount in planned budget.
     */
    Planned,

    /**
     * Amount actually spent.
     */
    Actual,

    /**
     * Amount remaining from [Planned].
     */
    Remaining,

}
