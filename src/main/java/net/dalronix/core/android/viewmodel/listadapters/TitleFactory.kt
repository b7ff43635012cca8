package net.dalronix.core.android.viewmodel.listadapters

import android.content.Context

import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Gives the title of a page shown by a pager navigator binding.
 */
interface TitleFactory {

    fun getItemTitle(context: Context, viewModel: ViewModel, position: Int): String

}
