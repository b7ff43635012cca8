/*
 * Singleton no-argument function producing a new IntroPageItemView each time it is invoked.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.activities.onboarding.intro.IntroPageItemView

internal object IntroPageItemViewCreator : () -> IntroPageItemView {
    override fun invoke(): IntroPageItemView {
        return IntroPageItemView()
    }
}
