/*
 * Lists the possible answers to an invitation. AnalyticsLogger reports them lowercased, such as
 * "rejected".
 */
package com.pellalix.budget.app.system.component.analytics

enum class Reaction {
    Accepted,
    Rejected,
    Closed
}
