/*
 * Maps each product illustration tier to its drawable resource id.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

import com.pellalix.budget.R

enum class ProductImage(val imageRes: Int) {
    Light(R.drawable.ic_product_image_light),
    Medium(R.drawable.ic_product_image_medium),
    Heavy(R.drawable.ic_product_image_heavy),
}
