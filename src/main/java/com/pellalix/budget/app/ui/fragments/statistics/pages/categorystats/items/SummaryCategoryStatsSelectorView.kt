/*
 * Binds the category statistics header layout. A type spinner and a currency spinner are each
 * wired through dropdownBinding to the matching selector on SummaryCategorySelectorViewModel, each
 * with its own item adapter.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import android.view.View
import android.widget.Spinner

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.dropdown.BlueSimpleDropdownItemViewAdapter
import com.pellalix.budget.app.ui.mvvm.dropdown.CenteredBlueSimpleDropdownItemViewAdapter
import com.pellalix.budget.app.ui.mvvm.dropdown.dropdownBinding

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom

class SummaryCategoryStatsSelectorView : AndroidView<SummaryCategorySelectorViewModel>() {

    override var layoutResId: Int? = R.layout.statistics_category_amounts_header

    override fun onBindView(view: View, viewModel: SummaryCategorySelectorViewModel) {
        +view.findViewById<Spinner>(R.id.typeSpinner)
            .dropdownBinding(viewModel.typeSelector, BlueSimpleDropdownItemViewAdapter())
        // The currency spinner uses the centered adapter and is also shown or gone according to
        // isCurrencySelectorVisible. The type spinner has no visibility binding.
        view.findViewById<Spinner>(R.id.currencySpinner)
            .apply {
                +dropdownBinding(
                    viewModel.currencySelector,
                    CenteredBlueSimpleDropdownItemViewAdapter()
                )
                +setVisibleGoneFrom(viewModel.isCurrencySelectorVisible)
            }

    }

}
