/*
 * Creates and refreshes row view models for ProductInfo items, using each item's id as the String
 * key. A new view model is filled through onUpdateViewModel right after construction, so creation
 * and later updates share one path that stores the item in the view model's data.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.row

import com.pellalix.budget.app.ui.fragments.settings.billing.data.ProductInfo
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class ProductInfoRowViewModelBuilder :
    ViewModelBuilder<ProductInfo, String, ProductInfoRowViewModel> {

    override fun shouldRetainInstance(
        item: ProductInfo,
        viewModel: ProductInfoRowViewModel,
    ): Boolean {
        return super.shouldRetainInstance(item, viewModel)
    }

    override fun onCreateViewModel(
        parent: Context,
        item: ProductInfo,
    ): ProductInfoRowViewModel {
        // The context name falls back from the qualified class name to the simple name and then to
        // "Unknown", because both reflection names are nullable.
        return ProductInfoRowViewModel(ViewModelContext(parent, ProductInfoRowViewModel::class.qualifiedName ?: ProductInfoRowViewModel::class.simpleName ?: "Unknown")).apply {
            onUpdateViewModel(this, item)
        }
    }

    override fun getId(item: ProductInfo): String {
        return item.id
    }

    /**
     * The base update runs first, and then the whole ProductInfo replaces the view model's data.
     */
    override fun onUpdateViewModel(viewModel: ProductInfoRowViewModel, newItem: ProductInfo) {
        super.onUpdateViewModel(viewModel, newItem)
        viewModel.data.set(newItem)
    }

}
