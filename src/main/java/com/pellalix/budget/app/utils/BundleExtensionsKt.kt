/*
 * Extension functions that let a Bundle or an Intent store and read ID values under a string key,
 * each forwarding its receiver to BundleUtil.
 */
@file:JvmName("BundleExtensionsKt")

package com.pellalix.budget.app.utils

import android.content.Intent
import android.os.Bundle
import com.pellalix.budget.core.id.ID

fun Bundle.put(key: String, value: ID?) {
    BundleUtil.put(this, key, value)
}

fun Bundle.getId(key: String): ID? {
    return BundleUtil.getId(this, key)
}

fun Intent.put(key: String, value: ID?) {
    BundleUtil.put(this, key, value)
}

fun Intent.getId(key: String): ID? {
    return BundleUtil.getId(this, key)
}
