/*
 * Binds the existing-purchases dialog layout: one table row per purchase from the view model's
 * list, showing its name, an unpaid marker and an activate button, plus a close button.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.existing

import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ExistingPurchase
import com.pellalix.budget.app.ui.mvvm.bindings.LayoutListBinding
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo

class ExistingPurchasesDialogView : AndroidView<ExistingPurchasesDialogViewModel>() {

    override var layoutResId: Int? = R.layout.existing_purchases

    override fun onBindView(view: View, viewModel: ExistingPurchasesDialogViewModel) {
        // A row is inflated from the item layout for each entry of listOfPurchases and filled by
        // the lambda below.
        view.findViewById<TableLayout>(R.id.existingPurchasesList).apply {
            +LayoutListBinding(
                viewGroup = this,
                itemLayout = R.layout.existing_purchase_item,
                target = viewModel.listOfPurchases
            ) { itemView: View, item: ExistingPurchase, _ ->
                itemView.findViewById<TextView>(R.id.name).apply {
                    text = item.name
                }
                itemView.findViewById<TextView>(R.id.isNotPaid).apply {
                    // The unpaid marker is shown only for purchases whose isPaid is false.
                    visibility = if (item.isPaid) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                itemView.findViewById<TextView>(R.id.btnActivate).apply {
                    // Activation is disabled for unpaid purchases, so only taps on paid ones reach
                    // onClickActivate.
                    isEnabled = item.isPaid
                }
                itemView.findViewById<TextView>(R.id.btnActivate).setOnClickListener {
                    viewModel.onClickActivate(item)
                }
            }
        }

        // Close dismisses the dialog through the view model without activating anything.
        view.findViewById<ImageView>(R.id.btnClose).apply {
            +sendClicksTo {
                viewModel.onClickClose()
            }
        }
    }

}
