/*
 * Typefaces shared by category rows: medium for groups, italic for only-direct rows and regular
 * for normal ones.
 */
@file:JvmName("CategorySelectorItemViewKt")

package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.item

import android.graphics.Typeface

internal val TYPEFACE_GROUP = Typeface.create("sans-serif-medium", Typeface.NORMAL)
internal val TYPEFACE_DIRECT = Typeface.create("sans-serif", Typeface.ITALIC)
internal val TYPEFACE_NORMAL = Typeface.create("sans-serif", Typeface.NORMAL)
