/*
 * Single callback that moves the step flow to its next page.
 */
package com.pellalix.budget.app.ui.activities.starterwizard;

public interface NextButtonHandler {

    void proceedNext();

}
