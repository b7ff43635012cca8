/*
 * Declares the shared descriptor through which the InvitationsRepository implementation is looked
 * up from a provider.
 */
@file:JvmName("InvitationsRepositoryKt")

package com.pellalix.budget.app.ui.fragments.overview.data.invitation

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val invitationsRepositoryDescriptor: Descriptor<InvitationsRepository> = createDescriptor<InvitationsRepository>()
