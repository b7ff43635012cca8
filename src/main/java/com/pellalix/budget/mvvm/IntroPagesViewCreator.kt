/*
 * Singleton no-argument function that returns a fresh IntroPagesView on every call.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.activities.onboarding.intro.IntroPagesView

internal object IntroPagesViewCreator : () -> IntroPagesView {
    override fun invoke(): IntroPagesView {
        return IntroPagesView()
    }
}
