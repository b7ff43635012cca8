/*
 * Builds the dependency-injection module for the repository layer: one factory binding for
 * BudgetPlanService under its descriptor, and six single bindings keyed by repository class. Each
 * lambda constructs its object with a context obtained from the module scope. The result is only a
 * declaration stored in repositoryServiceModule; when each lambda runs is up to the container that
 * loads it.
 */
@file:JvmName("RepositoryModuleKt")

package com.pellalix.budget.app.data.repository

import com.pellalix.budget.app.data.repository.permissions.AccountPermissionsRepositoryService
import com.pellalix.budget.app.data.repository.permissions.BudgetPermissionsRepositoryService
import com.pellalix.budget.app.data.repository.subscription.SubscriptionStatusRepository
import com.pellalix.budget.app.data.repository.subscription.TrialBannerRepository
import com.pellalix.budget.app.data.repository.subscription.TrialInfoRepository
import com.pellalix.budget.app.data.repository.user.MyUserRepository
import net.dalronix.core.component.di.RecycleOn
import net.dalronix.core.component.di.declareModule

val repositoryServiceModule = declareModule {
        // Built in the requester's providedContext, unlike the repositories below, which use the
        // module's definitionContext. It is registered under a descriptor rather than its class,
        // so inject budgetPlanServiceDescriptor to get it.
        factory(budgetPlanServiceDescriptor) {
            BudgetPlanService(providedContext())
        }
        // All six single bindings share RecycleOn.DEFAULT and take definitionContext, each keyed
        // by its own class. A repository added here needs the same class key and constructor
        // pattern to be injectable by class.
        single(BudgetPermissionsRepositoryService::class, RecycleOn.DEFAULT) {
            BudgetPermissionsRepositoryService(definitionContext())
        }
        single(MyUserRepository::class, RecycleOn.DEFAULT) {
            MyUserRepository(definitionContext())
        }
        single(AccountPermissionsRepositoryService::class, RecycleOn.DEFAULT) {
            AccountPermissionsRepositoryService(definitionContext())
        }
        single(SubscriptionStatusRepository::class, RecycleOn.DEFAULT) {
            SubscriptionStatusRepository(definitionContext())
        }
        single(TrialInfoRepository::class, RecycleOn.DEFAULT) {
            TrialInfoRepository(definitionContext())
        }
        single(TrialBannerRepository::class, RecycleOn.DEFAULT) {
            TrialBannerRepository(definitionContext())
        }
    }
