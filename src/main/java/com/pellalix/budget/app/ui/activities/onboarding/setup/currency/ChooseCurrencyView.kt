/*
 * Binds the currency onboarding screen's widgets to ChooseCurrencyViewModel. The spinner shows the
 * model's currencies through CurrencyAdapter and reports the user's choice back to it. The back
 * and next buttons forward their clicks to the model's events. The soft keyboard is closed
 * whenever the model reports focus.
 */
package com.pellalix.budget.app.ui.activities.onboarding.setup.currency

import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.dropdown.dropdownBinding
import com.pellalix.budget.utils.extensions.hideSoftInput
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo

class ChooseCurrencyView : AndroidView<ChooseCurrencyViewModel>() {

    override var layoutResId: Int? = R.layout.onboarding_choose_currency

    override fun onBindView(view: View, viewModel: ChooseCurrencyViewModel) {
        val spinner = view.findViewById<Spinner>(R.id.currencySpinner)
        +spinner.dropdownBinding(viewModel.currenciesSelector, CurrencyAdapter())

        val btnBackView = view.findViewById<ImageView>(R.id.btnBack)
        +btnBackView.sendClicksTo(viewModel.onClickBack)

        val btnNextView = view.findViewById<TextView>(R.id.btnNext)
        +btnNextView.sendClicksTo(viewModel.onClickNext)

        // Closes any keyboard left open by an earlier input screen once this screen's model is
        // focused.
        viewModel.doOnFocused {
            view.hideSoftInput()
        }

    }

}
