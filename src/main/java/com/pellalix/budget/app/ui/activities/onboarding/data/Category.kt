/*
 * One category name with its nested subcategories, so a list of these forms a tree.
 */
package com.pellalix.budget.app.ui.activities.onboarding.data

class Category(
    val name: String,
    val children: List<Category>
)
