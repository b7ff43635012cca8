/*
 * Declares one descriptor per core service type, and a module that binds each descriptor to a
 * member of one shared BeanContext. Any service lookup injects beanContextDescriptor, whose
 * binding in turn injects the Android context and the BeanFactory, so both must be resolvable
 * before any service is. Most bindings use single; the background business service, UI context and
 * server API use factory.
 */
package com.pellalix.budget.app.system.component.modules

import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.components.ui.uicontext.UiContext
import com.pellalix.budget.app.system.globalsettings.IGlobalSettings
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.common.observatory.AppMessagingService
import com.pellalix.budget.core.BeanContext
import com.pellalix.budget.core.BeanFactory
import com.pellalix.budget.databaseservices.service.DatabaseService
import com.pellalix.budget.serverapi.service.ServerApi
import com.pellalix.budget.syncservices.status.GlobalSyncStatusService
import com.pellalix.budget.syncservices.trigger.SyncTriggerService
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

/**
 * Each descriptor is a top-level value, so other code injects a binding by referencing the same
 * value.
 */
val BeanFactoryDescriptor = createDescriptor(BeanFactory::class)
val beanContextDescriptor = createDescriptor(BeanContext::class)
val uiBusinessServiceDescriptor = createDescriptor(BusinessService::class)
/**
 * Same type as uiBusinessServiceDescriptor, but a separate descriptor, so background callers
 * resolve through their own key and binding.
 */
val backgroundBusinessServiceDescriptor = createDescriptor(BusinessService::class)
val syncTriggerServiceDescriptor = createDescriptor(SyncTriggerService::class)
val globalSettingsDescriptor = createDescriptor(IGlobalSettings::class)
val globalSyncStatusServiceDescriptor = createDescriptor(GlobalSyncStatusService::class)
val appMessagingServiceDescriptor = createDescriptor(AppMessagingService::class)
val databaseServiceDescriptor = createDescriptor(DatabaseService::class)
val uiContextDescriptor = createDescriptor(UiContext::class)
val serverAPiDescriptor = createDescriptor(ServerApi::class)

val beanContextModule = declareModule {
    single(BeanFactoryDescriptor) { BeanFactory() }
    // Every service binding below resolves through this one BeanContext. This module does not
    // declare androidContextDescriptor, so it must be resolvable from the enclosing context.
    single(beanContextDescriptor) {
        // The instance comes from BeanContext.getInstance, not a constructor, and it is given the
        // BeanFactory that the binding above builds.
        BeanContext.getInstance(
            inject(androidContextDescriptor),
            inject(BeanFactoryDescriptor)
        )
    }
    // Both business service bindings return the same businessService property; they differ only in
    // key and in single versus factory.
    single(uiBusinessServiceDescriptor) { inject(beanContextDescriptor).businessService }
    factory(backgroundBusinessServiceDescriptor) { inject(beanContextDescriptor).businessService }
    single(syncTriggerServiceDescriptor) { inject(beanContextDescriptor).syncTriggerService }
    single(globalSettingsDescriptor) { inject(beanContextDescriptor).globalSettings }
    // Unlike the other services, the sync status service is read through the context's
    // singletonHolder, not from a direct property.
    single(globalSyncStatusServiceDescriptor) { inject(beanContextDescriptor).singletonHolder.globalSyncStatusService }
    single(appMessagingServiceDescriptor) { inject(beanContextDescriptor).messagingService }
    single(databaseServiceDescriptor) { inject(beanContextDescriptor).databaseService }
    // The UI context, like the server API below, is read from the shared BeanContext but bound
    // with factory.
    factory(uiContextDescriptor) { inject(beanContextDescriptor).uiContext }
    factory(serverAPiDescriptor) { inject(beanContextDescriptor).serverApi }
}
