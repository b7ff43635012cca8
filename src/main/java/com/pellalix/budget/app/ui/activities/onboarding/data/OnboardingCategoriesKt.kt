/*
 * Parses a raw XML resource into OnboardingCategories. The root element's direct children named
 * expenses and incomes each become a category tree, built recursively from nested category
 * elements that carry a name attribute. A missing section yields an empty list, and a repeated
 * section replaces the earlier one. Any failure while opening, parsing or reading is rethrown
 * wrapped in a RuntimeException.
 */
@file:JvmName("OnboardingCategoriesKt")

package com.pellalix.budget.app.ui.activities.onboarding.data

import android.content.Context
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.w3c.dom.Node

@Suppress("BlockingMethodInNonBlockingContext")
fun readOnboardingCategories(
    context: Context,
    resId: Int
): OnboardingCategories {
    try {
        val inputStream: InputStream = context.resources.openRawResource(resId)
        val documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        // use closes the stream once parsing returns, even when parsing fails.
        val document = inputStream.use { documentBuilder.parse(it) }.documentElement
        var expenses: List<Category> = emptyList()
        var incomes: List<Category> = emptyList()

        val nodeList = document.childNodes
        for (i in 0 until nodeList.length) {
            val child = nodeList.item(i)
            // The node type check skips text and comment nodes, such as the whitespace between
            // tags.
            if (child.nodeType == Node.ELEMENT_NODE) {
                if ((child as Element).tagName == "expenses") {
                    expenses = child.readCategories()
                }
                if (child.tagName == "incomes") {
                    incomes = child.readCategories()
                }
            }
        }

        return OnboardingCategories(
            expenses = expenses,
            incomes = incomes
        )

    } catch (e: Exception) {
        throw RuntimeException(e)
    }
}

/**
 * Only direct children named category are read, and other elements are skipped along with
 * everything inside them.
 */
private fun Element.readCategories(): List<Category> {
    val result = mutableListOf<Category>()
    val childNodes = this.childNodes
    for (i in 0 until childNodes.length) {
        val child = childNodes.item(i)
        if (child.nodeType == Node.ELEMENT_NODE) {
            if ((child as Element).tagName == "category") {
                // getNamedItem returns null when the attribute is absent, so a category without a
                // name fails here, and the caller wraps that failure.
                val name: String = child.attributes.getNamedItem("name").nodeValue
                val children: List<Category> = child.readCategories()
                result.add(
                    Category(
                        name = name,
                        children = children
                    )
                )
            }
        }
    }
    return result
}
