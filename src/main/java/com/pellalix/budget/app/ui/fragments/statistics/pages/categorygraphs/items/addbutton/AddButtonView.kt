/*
 * Inflates the add-button layout for the category graphs list and sends taps on its text button to
 * the view model's click event, which passes them on.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.addbutton

import android.view.View
import android.widget.TextView

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo

class AddButtonView : AndroidView<AddButtonViewModel>() {

    override var layoutResId: Int? = R.layout.statistics_category_graphs_add_button

    override fun onBindView(view: View, viewModel: AddButtonViewModel) {
        +view.findViewById<TextView>(R.id.addCategoryButton).sendClicksTo(viewModel.onClickAdd)
    }

}
