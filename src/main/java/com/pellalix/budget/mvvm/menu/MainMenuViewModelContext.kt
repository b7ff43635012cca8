/*
 * Context type for the main menu view model, adding nothing to ViewModelContext.
 */
package com.pellalix.budget.mvvm.menu

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class MainMenuViewModelContext(parent: Context) : ViewModelContext(parent) {

}
