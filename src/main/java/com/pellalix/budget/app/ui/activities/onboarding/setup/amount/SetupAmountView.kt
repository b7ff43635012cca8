/*
 * Binds the onboarding amount screen to its view model. The amount field, currency label, skip
 * button visibility and the three buttons are wired through bindings. The title and description
 * follow the amount type. A text watcher keeps the cursor placed after a lone zero and is detached
 * on unbind. Tapping the field's surrounding layout, or a focus signal from the view model, opens
 * the soft keyboard.
 */
package com.pellalix.budget.app.ui.activities.onboarding.setup.amount

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.activities.onboarding.data.SetupAmountType
import com.pellalix.budget.utils.extensions.showSoftInput
import kotlinx.android.synthetic.main.onboarding_setup_amount.view.*
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.android.viewmodel.bindings.textInputBinding
import net.dalronix.core.component.entity.subscribe

class SetupAmountView : AndroidView<SetupAmountViewModel>() {

    override var layoutResId: Int? = R.layout.onboarding_setup_amount

    override fun onBindView(view: View, viewModel: SetupAmountViewModel) {
        // The watcher is attached by hand rather than through a binding, so it has to be removed
        // in onUnbind; otherwise each new bind would stack another listener on the same field.
        val listener = SelectionToEndListener(view.amount)
        view.amount.addTextChangedListener(listener)
        onUnbind {
            view.amount.removeTextChangedListener(listener)
        }

        +view.amount.textInputBinding(viewModel.amountText)
        +view.currency.setTextFrom(viewModel.currencyText)
        +view.btnSkip.setVisibleGoneFrom(viewModel.isShowSkipButton)
        +view.btnBack.sendClicksTo(viewModel.onClickBack)
        +view.btnNext.sendClicksTo(viewModel.onClickNext)
        +view.btnSkip.sendClicksTo(viewModel.onClickSkip)

        // Cash and Card each choose their own title and description strings, and the rest of the
        // layout is shared.
        viewModel.type.subscribe {
            when (it) {
                SetupAmountType.Cash -> {
                    view.title.setText(R.string.Onboarding_Cash_Title)
                    view.description.setText(R.string.Onboarding_Cash_Description)
                }
                SetupAmountType.Card -> {
                    view.title.setText(R.string.Onboarding_Card_Title)
                    view.description.setText(R.string.Onboarding_Card_Description)
                }
            }
        }

        // Taps anywhere on the layout around the field open the keyboard for the amount input, not
        // just taps on the text itself.
        view.amountLayout.setOnClickListener {
            view.amount.showSoftInput()
        }

        // The view model decides when the field should take focus; the view only reacts by showing
        // the keyboard.
        viewModel.doOnFocused {
            view.amount.showSoftInput()
        }

    }

    /**
     * Keeps the cursor after the single "0" so typing replaces it naturally.
     */
    private class SelectionToEndListener(val target: EditText) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // do nothing
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // do nothing
        }

        /**
         * Reads the target's current text rather than s. When the initial "0" is set, the
         * selection moves to index 1, just after the digit. For "05" or any other text, nothing is
         * changed.
         */
        override fun afterTextChanged(s: Editable?) {
            if (target.text.toString() == "0") {
                target.setSelection(1)
            }
        }

    }

}
