package com.pellalix.budget.app.ui.activities.main

import androidx.drawerlayout.widget.DrawerLayout

/**
 * Drawer has weird minimum margin, that must be removed
 */
fun DrawerLayout.fixMinDrawerMargin() {
    try {
        // Uses reflection on a private field. If it fails, the exception is only printed and the
        // default margin stays.
        val field = DrawerLayout::class.java.getDeclaredField("mMinDrawerMargin")
        field.isAccessible = true
        field.set(this, 0)
        requestLayout()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
