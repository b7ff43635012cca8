/*
 * A host activity implements this to learn which account was deleted.
 */
package com.pellalix.budget.app.ui.fragments.accounts.view;

import com.pellalix.budget.core.id.ID;

public interface DeleteAccountConfirmationListenerActivity {
    void onAccountDeleted(ID accountId);
}
