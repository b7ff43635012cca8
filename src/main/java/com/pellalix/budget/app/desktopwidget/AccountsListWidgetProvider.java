/*
 * Base home-screen widget provider that redraws each requested widget instance from the shared
 * account-list layout. Subclasses supply only the row cap.
 */
package com.pellalix.budget.app.desktopwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.pellalix.budget.R;
import com.pellalix.budget.businessservices.ex.RemoteException;

public abstract class AccountsListWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// Each widget id is filled in its own try block, so a failure on one id goes to the static
		// handler and the remaining ids are still updated.
		for (int appWidgetId : appWidgetIds) {
			try {
				fillWidget(context, appWidgetManager, appWidgetId);
			} catch (Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	public void fillWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// The view is rebuilt from scratch on every call, with the cap taken from the subclass
		// (for example 3 for the single-line variant).
		RemoteViews widgetView = AccountsWidgetViewBuilder.buildView(context, getMaxVisibleAccounts(), R.layout.desktop_widget_accounts_list);

		appWidgetManager.updateAppWidget(appWidgetId, widgetView);
	}

	/**
	 * Max visible accounts on widget view
	 */
	protected abstract int getMaxVisibleAccounts();

}
