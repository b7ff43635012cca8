/*
 * Lets an item give its dropdown display name, resolved with a Context.
 */
package com.pellalix.budget.app.ui.mvvm.dropdown

import android.content.Context

interface SimpleDropdownItem {
    fun getName(context: Context): String
}
