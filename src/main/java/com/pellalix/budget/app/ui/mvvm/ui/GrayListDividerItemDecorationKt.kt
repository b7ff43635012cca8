/*
 * Adds list spacing to a RecyclerView, either as a plain drawable divider or as an EdgeDecorator
 * built from dimension resources read in pixels. The thin and full variants differ only in whether
 * divider spacing uses the divider dimension or the wider edge spacing. Card variants add side,
 * top and bottom spacing, while plain list variants add only dividers. Each call adds a further
 * decoration, so calling twice stacks the offsets.
 */
@file:JvmName("GrayListDividerItemDecorationKt")

package com.pellalix.budget.app.ui.mvvm.ui

import androidx.annotation.DimenRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.R

@Deprecated("Because of")
fun RecyclerView.setGrayListDividerItemDecoration() {
    setListDividerItemDecoration(R.drawable.transparent_divider_1dp)
}

@Deprecated("Because of")
fun RecyclerView.setGrayListCardDividerItemDecoration() {
    val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    decoration.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.transparent_divider_gray_spacing, null)!!)
    addItemDecoration(decoration)
}

/**
 * No edge or bottom spacing, only the GrayBackgroundDivider gap above items the selector allows;
 * the default allDivides puts it above every item except the first.
 */
fun RecyclerView.setupListWithThinDivider(dividerSelector: DividerSelector = allDivides()) {
    val dividerSpacing = resources.getDimensionPixelSize(R.dimen.GrayBackgroundDivider)
    addItemDecoration(EdgeDecorator(0, 0, dividerSpacing, dividerSelector))
}

fun RecyclerView.setupCardListWithThinDivider(dividerSelector: DividerSelector = allDivides()) {
    val spacing = resources.getDimensionPixelSize(R.dimen.GrayBackgroundSpacing)
    val bottomSpacing = resources.getDimensionPixelSize(R.dimen.Padding_BottomListWhitespace)
    val dividerSpacing = resources.getDimensionPixelSize(R.dimen.GrayBackgroundDivider)
    addItemDecoration(EdgeDecorator(spacing, bottomSpacing, dividerSpacing, dividerSelector))
}

/**
 * Same as the thin card variant, except the divider gap is as tall as the side spacing.
 */
fun RecyclerView.setupCardListWithFullDivider(dividerSelector: DividerSelector = allDivides()) {
    val spacing = resources.getDimensionPixelSize(R.dimen.GrayBackgroundSpacing)
    val bottomSpacing = resources.getDimensionPixelSize(R.dimen.Padding_BottomListWhitespace)
    val dividerSpacing = resources.getDimensionPixelSize(R.dimen.GrayBackgroundSpacing)
    addItemDecoration(EdgeDecorator(spacing, bottomSpacing, dividerSpacing, dividerSelector))
}

@Deprecated("Because of")
fun RecyclerView.setGrayListEdgeSpacing(
    bottomSpacingResource: Int = R.dimen.Padding_BottomListWhitespace,
    dividerSelector: DividerSelector = allDivides()
) {
    val spacing = resources.getDimensionPixelSize(R.dimen.GrayBackgroundSpacing)
    val bottomSpacing = resources.getDimensionPixelSize(bottomSpacingResource)
    // Only edge and bottom spacing; adjacent items get no gap between them.
    addItemDecoration(EdgeDecorator(spacing, bottomSpacing, 0, noDivider()))
}

@Deprecated("Because of")
fun RecyclerView.setGrayListBottomSpacing(@DimenRes bottomSpacingResource: Int = R.dimen.Padding_BottomListWhitespace) {
    val bottomSpacing = resources.getDimensionPixelSize(bottomSpacingResource)
    // Spacing goes only below the last item, a single item included.
    addItemDecoration(EdgeDecorator(0, bottomSpacing, 0, noDivider()))
}
