/*
 * Row kinds: a group with children, a group's own-only entry, and a leaf.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list

enum class CategorySelectorType {
    Group,
    OnlyDirect,
    Normal
}
