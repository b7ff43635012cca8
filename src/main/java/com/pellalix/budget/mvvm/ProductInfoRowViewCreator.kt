/*
 * Singleton no-argument function that builds and returns a new ProductInfoRowView on each call.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.settings.billing.row.ProductInfoRowView

internal object ProductInfoRowViewCreator : () -> ProductInfoRowView {
    override fun invoke(): ProductInfoRowView {
        return ProductInfoRowView()
    }
}
