/*
 * Mutable parameter holder read by AccountsLoader: an account filter and an id passed as
 * forceInclude.
 */
package com.pellalix.budget.app.ui.fragments.transactions.edit;

import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.core.id.ID;

class AccountsRequest {
    AccountFilter filter;
    ID forceInclude;
}
