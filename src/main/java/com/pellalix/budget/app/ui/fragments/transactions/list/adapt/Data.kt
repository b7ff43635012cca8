/*
 * One summary text with its color resource and optional drawable.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.adapt

import androidx.annotation.DrawableRes

class Data(
        val text: String,
        val color: Int,
        @DrawableRes val image: Int?
)
