/*
 * Widget provider variant that caps the account list at three rows.
 */
package com.pellalix.budget.app.desktopwidget;

public class AccountsListSingleLineWidgetProvider extends AccountsListWidgetProvider {

	@Override
	protected int getMaxVisibleAccounts() {
		return 3;
	}

}
