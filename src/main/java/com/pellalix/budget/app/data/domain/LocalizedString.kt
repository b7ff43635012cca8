package com.pellalix.budget.app.data.domain

class LocalizedString {
    private val translations: MutableMap<Int, String> = mutableMapOf()

    fun addTranslation(languageId: Int, value: String) {
        // Adding the same language again replaces the earlier translation.
        translations[languageId] = value
    }

    fun getValue(languageId: Int): String {
        // Falls back to the translation for language 1, then to an empty string
        return translations[languageId] ?: translations[1] ?: ""
    }
}
