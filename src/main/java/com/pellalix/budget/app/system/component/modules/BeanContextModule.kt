package com.pellalix.budget.app.system.component.modules

import com.pellalix.budget.app.system.component.AndroidContextDescriptor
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

val BeanFactoryDescriptor = createDescriptor(BeanFactory::class)
val BeanContextDescriptor = createDescriptor(BeanContext::class)
val UiBusinessServiceDescriptor = createDescriptor(BusinessService::class)
/**
 * Same type as UiBusinessServiceDescriptor, but a separate descriptor, so background callers
 * resolve through their own key and binding.
 */
val BackgroundBusinessServiceDescriptor = createDescriptor(BusinessService::class)
val SyncTriggerServiceDescriptor = createDescriptor(SyncTriggerService::class)
val GlobalSettingsDescriptor = createDescriptor(IGlobalSettings::class)
val GlobalSyncStatusServiceDescriptor = createDescriptor(GlobalSyncStatusService::class)
val AppMessagingServiceDescriptor = createDescriptor(AppMessagingService::class)
val DatabaseServiceDescriptor = createDescriptor(DatabaseService::class)
val UiContextDescriptor = createDescriptor(UiContext::class)
val ServerAPiDescriptor = createDescriptor(ServerApi::class)

val BeanContextModule = declareModule {
    single(BeanFactoryDescriptor) { BeanFactory() }
    // Every service binding below resolves through this one BeanContext. This module does not
    // declare AndroidContextDescriptor, so it must be resolvable from the enclosing context.
    single(BeanContextDescriptor) {
        BeanContext(
            inject(AndroidContextDescriptor),
            inject(BeanFactoryDescriptor)
        )
    }
    single(UiBusinessServiceDescriptor) { inject(BeanContextDescriptor).businessService }
    // A factory binding, so this re-reads businessService from BeanContext on every injection. The
    // UI binding above is a single and is read once.
    factory(BackgroundBusinessServiceDescriptor) { inject(BeanContextDescriptor).businessService }
    single(SyncTriggerServiceDescriptor) { inject(BeanContextDescriptor).syncTriggerService }
    single(GlobalSettingsDescriptor) { inject(BeanContextDescriptor).globalSettings }
    single(GlobalSyncStatusServiceDescriptor) { inject(BeanContextDescriptor).singletonHolder.globalSyncStatusService }
    single(AppMessagingServiceDescriptor) { inject(BeanContextDescriptor).messagingService }
    single(DatabaseServiceDescriptor) { inject(BeanContextDescriptor).databaseService }
    // UiContext and ServerApi are also factories, read from BeanContext on each injection rather
    // than cached.
    factory(UiContextDescriptor) { inject(BeanContextDescriptor).uiContext }
    factory(ServerAPiDescriptor) { inject(BeanContextDescriptor).serverApi }
}
