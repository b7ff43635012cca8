/*
 * Coroutine scope on the main dispatcher under a supervisor job, so one failing child does not
 * cancel its siblings.
 */
package com.pellalix.budget.utils.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import kotlin.coroutines.CoroutineContext

import net.dalronix.core.component.context.Context

class ComponentCoroutineScope(context: Context) : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    init {
        // Cancelling the whole context when the component's lifecycle terminates stops running
        // children, and later launches never run.
        context.lifecycle.doOnTerminate {
            coroutineContext.cancel()
        }
    }

}
