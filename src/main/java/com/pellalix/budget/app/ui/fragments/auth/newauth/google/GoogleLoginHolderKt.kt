/*
 * Declares the typed descriptor under which a GoogleLoginHolder is injected, as LoginViewModel
 * does through provider.inject.
 */
@file:JvmName("GoogleLoginHolderKt")

package com.pellalix.budget.app.ui.fragments.auth.newauth.google

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val googleLoginHolderDescriptor: Descriptor<GoogleLoginHolder> = createDescriptor()
