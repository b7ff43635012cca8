/*
 * Widget provider variant that caps the account list at seven rows.
 */
package com.pellalix.budget.app.desktopwidget;

public class AccountsListTwoLinesLineWidgetProvider extends AccountsListWidgetProvider {

	@Override
	protected int getMaxVisibleAccounts() {
		return 7;
	}

}
