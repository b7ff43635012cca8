/*
 * Handles a request to write feedback, with a flag that says whether to show a support message.
 */
package com.pellalix.budget.app.ui.fragments.common;

public interface FeedbackHandler {
    void onRequestedWriteFeedback(boolean showSupportMessage);
}
