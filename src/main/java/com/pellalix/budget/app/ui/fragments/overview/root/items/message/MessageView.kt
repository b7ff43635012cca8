/*
 * Binds a message item layout to its view model. The text view is refilled from the message
 * property each time it emits. Clicks on the close button are forwarded to the view model's close
 * event, which then goes to the router.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.message

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.component.entity.subscribe

class MessageView : AndroidView<MessageViewModel>() {

    override var layoutResId: Int? = R.layout.screen_overview_item_message

    override fun onBindView(view: View, viewModel: MessageViewModel) {
        viewModel.message.subscribe { message ->
            view.findViewById<TextView>(R.id.messageText)
                    .text = message.messageText(view.context)
        }
        +view.findViewById<ImageView>(R.id.btnClose).sendClicksTo(viewModel.onCloseButtonClick)
    }

}
