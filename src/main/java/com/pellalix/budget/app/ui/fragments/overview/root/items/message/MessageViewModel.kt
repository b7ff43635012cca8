/*
 * Holds one overview message for display. It turns a close click into a router call naming that
 * message, so the owner decides how the item disappears.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.message

import net.dalronix.core.component.di.emptyParameters
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class MessageViewModel(context: ViewModelContext,
                       message: OverviewMessage) : ViewModel(context) {

    val message: Property<OverviewMessage> = value(message)

    /**
     * Looked up from the context's provider when the view model is built, so a MessageRouter must
     * already be registered there.
     */
    private val router: MessageRouter = provider.inject(emptyParameters())

    /**
     * Inside this initializer, the name message means the constructor parameter, not the property.
     * The router is therefore given the message passed at construction.
     */
    val onCloseButtonClick: GenericEvent = genericEvent {
        router.closeMessage(message)
    }

}
