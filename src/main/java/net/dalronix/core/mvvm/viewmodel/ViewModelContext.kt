package net.dalronix.core.mvvm.viewmodel

import net.dalronix.core.component.context.ChildContext
import net.dalronix.core.component.context.Context

/**
 * Context of one [ViewModel]. Its provider falls back to the provider of the parent context and
 * its lifecycle terminates at the latest with the parent's. The name is used for debugging only.
 */
open class ViewModelContext(
    _context: Context,
    viewModelName: String = "${_context.token}/viewmodel",
) : ChildContext(_context, viewModelName)
