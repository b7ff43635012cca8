/*
 * Names two progress modes: counting sub-items, or only direct entries.
 */
package com.pellalix.budget.app.system.component.params

enum class PlanItemProgressType {
    IncludeSubItems,
    OnlyDirect,
}
