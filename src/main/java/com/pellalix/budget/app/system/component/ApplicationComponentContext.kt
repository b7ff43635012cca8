/*
 * Root dependency context for the app, which is fully populated once its constructor returns. Init
 * first sets up background workers on the scheduler, then registers the Android context and a UI
 * configuration built on it as instances. It then adds the log, bean, database, session, user
 * data, UI, repository, serialization, cache and analytics modules. The user data component is
 * registered last.
 */
package com.pellalix.budget.app.system.component

import android.content.Context

import com.pellalix.budget.app.data.repository.repositoryServiceModule
import com.pellalix.budget.app.system.component.analytics.analyticsModule
import com.pellalix.budget.app.system.component.cache.cacheModule
import com.pellalix.budget.app.system.component.data.UserDataComponent
import com.pellalix.budget.app.system.component.data.userDataComponentDescriptor
import com.pellalix.budget.app.system.component.data.userDataModule
import com.pellalix.budget.app.system.component.modules.beanContextModule
import com.pellalix.budget.app.system.component.modules.databaseServiceModule
import com.pellalix.budget.app.system.component.modules.logModule
import com.pellalix.budget.app.system.component.modules.uiModule
import com.pellalix.budget.app.system.component.modules.userSessionModule
import com.pellalix.budget.app.system.component.serialization.serializationModule
import com.pellalix.budget.app.system.component.workers.LoadWorkers
import com.pellalix.budget.app.system.component.workers.SAVE_DATA_WORKER
import com.pellalix.budget.app.system.component.workers.SingleThreadExecutorWorker

import net.dalronix.core.component.context.CoreContext
import net.dalronix.core.threading.InstanceWorkerProvider

class ApplicationComponentContext(context: Context) : CoreContext() {

    /**
     * A group of load workers, built with the argument 2, which registers itself on the scheduler
     * during init.
     */
    private val loadWorkers = LoadWorkers(2)

    init {
        // Save-data work is keyed to its own worker instance, wrapped in a provider, before any
        // other worker or module is added.
        scheduler.assignWorker(SAVE_DATA_WORKER, InstanceWorkerProvider(SingleThreadExecutorWorker()))
        loadWorkers.registerWorkers(scheduler)
        provider.addInstance(androidContextDescriptor, context)
        // The UI configuration reads the same Android context that was registered just above.
        provider.addInstance(UiConfigurationDescriptor, AndroidUiConfiguration(context))
        provider.addModule(logModule)
        provider.addModule(beanContextModule)
        provider.addModule(databaseServiceModule)
        provider.addModule(userSessionModule)
        provider.addModule(userDataModule)
        provider.addModule(uiModule)
        provider.addModule(repositoryServiceModule)
        provider.addModule(serializationModule)
        provider.addModule(cacheModule)
        provider.addModule(analyticsModule)
        // Added after every module, because UserDataComponent receives this context in its
        // constructor and may inject from these modules then. Moving it above the addModule calls
        // could leave its dependencies unresolved.
        provider.addInstance(userDataComponentDescriptor, UserDataComponent(this))
    }

}
