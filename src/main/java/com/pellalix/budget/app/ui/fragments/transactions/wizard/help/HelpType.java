/*
 * String keys for help categories, passed from the type-help screen to the kind-help screen.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.help;

class HelpType {
    static final String PAYMENT = "PAYMENT";
    static final String TRANSFER = "TRANSFER";
    static final String RECEIVE_MONEY = "RECEIVE_MONEY";
    static final String CURRENCY_EXCHANGE = "CURRENCY_EXCHANGE";
}
