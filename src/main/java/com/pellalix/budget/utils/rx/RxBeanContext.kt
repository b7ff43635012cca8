/*
 * Wraps work so that it gets a fresh BeanContext for the given Context. That BeanContext is closed
 * in finally, even when the work throws.
 */
package com.pellalix.budget.utils.rx

import android.content.Context
import com.pellalix.budget.core.BeanContext
import io.reactivex.Scheduler
import java.util.concurrent.Callable

fun Context.beanContext() = BeanContext.getInstance(this)
fun Context.runnableWithBeanContext(function: (BeanContext) -> Unit) = Runnable {
    val beanContext = beanContext()
    try {
        function(beanContext)
    } finally {
        beanContext.close()
    }
}

fun <T> Context.callableWithBeanContext(function: (BeanContext) -> T) = Callable {
    val beanContext = beanContext()
    try {
        function(beanContext)
    } finally {
        beanContext.close()
    }
}

/**
 * A null context schedules nothing. The queued task captures only the application context, not the
 * context that was passed in.
 */
fun Scheduler.scheduleOnContext(context: Context?, runnable: (BeanContext) -> Unit) {
    context
        ?.let {
            scheduleDirect(it.applicationContext.runnableWithBeanContext(runnable))
        }
}
