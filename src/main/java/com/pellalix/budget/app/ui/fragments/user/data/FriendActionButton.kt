/*
 * Describes one profile action button: its id, label and color variant.
 */
package com.pellalix.budget.app.ui.fragments.user.data

class FriendActionButton(
    val id: Int,
    val name: String,
    val color: FriendActionColor
)
