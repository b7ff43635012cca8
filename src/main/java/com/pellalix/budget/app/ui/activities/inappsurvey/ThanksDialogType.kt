/*
 * Selects which thanks dialog follows a successful survey send.
 */
package com.pellalix.budget.app.ui.activities.inappsurvey

enum class ThanksDialogType {
    Thanks,
    RateGooglePlay
}
