/*
 * Converts a language-id-to-text map into a LocalizedString by adding each entry as a translation.
 */
@file:JvmName("LocalizedStringKt")

package com.pellalix.budget.app.data.domain

fun Map<Int, String>.toLocalizedString(): LocalizedString {
    return LocalizedString().also {
        for (entry in this) {
            it.addTranslation(entry.key, entry.value)
        }
    }
}
