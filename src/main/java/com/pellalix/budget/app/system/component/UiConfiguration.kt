/*
 * Device form-factor query where implementations supply only isTablet and phone is defined as its
 * negation.
 */
package com.pellalix.budget.app.system.component

interface UiConfiguration {

    fun isTablet(): Boolean

    fun isPhone() = !isTablet()

}
