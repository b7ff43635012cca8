/*
 * Child view model holding one row's header data; it stays null until the parent pushes a value.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm.item

import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionHeader

import net.dalronix.core.mvvm.viewmodel.ViewModel

class HeaderViewModel(parent: ViewModel) : ViewModel(parent) {

    val header = value<TransactionHeader?>(null)

}
