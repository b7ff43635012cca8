/*
 * Identifies the kind of series that each graph request carries.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs

enum class GraphType {
    Expenses,
    Incomes,
    Balance
}
