/*
 * Maps each action-button color variant to the layout resource that draws a button in that color.
 */
package com.pellalix.budget.app.ui.fragments.user.data

import com.pellalix.budget.R

enum class FriendActionColor(val layoutRes: Int) {
    Green(R.layout.user_profile_action_button_green),
    Orange(R.layout.user_profile_action_button_orange),
    Default(R.layout.user_profile_action_button_default)
}
