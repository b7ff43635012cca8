/*
 * Builds the RemoteViews for the accounts widget. It reads the login state and the active accounts
 * through a BeanContext that is closed afterwards. It then fills the container with either one
 * not-logged-in panel or up to the requested number of account rows. A tap on the container opens
 * the launcher activity when logged out and the accounts list when logged in.
 */
package com.pellalix.budget.app.desktopwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.pellalix.budget.R;
import com.pellalix.budget.app.launcher.DefaultLauncherActivity;
import com.pellalix.budget.app.ui.activities.account.AccountsListActivity;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.core.BeanContext;

import java.util.ArrayList;
import java.util.List;

public class AccountsWidgetViewBuilder {

	/**
	 * The two click PendingIntents use different request codes.
	 */
	private final static int REQUEST_CODE_ACCOUNTS_LIST = 1882;
	private final static int REQUEST_CODE_LAUNCHER      = 9999;

	public static RemoteViews buildView(Context context, int maxVisibleAccounts, int viewLayoutId) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), viewLayoutId);

		// Starts empty, so a failed load still produces a row-less view rather than a null list.
		List<AccountListItem> accounts = new ArrayList<AccountListItem>(0);
		// Defaults to false, so if the login check throws, the widget shows the not-logged-in
		// panel.
		boolean isLoggedIn = false;

		BeanContext beanContext = BeanContext.getInstance(context);
		// If the login check succeeds but the account query throws, the widget shows an empty list
		// that still opens the accounts screen on tap.
		try {
			isLoggedIn = beanContext.getDatabaseService().getMyUserService().isLoggedIn();
			accounts = beanContext.getBusinessService().getAccounts(AccountFilter.OnlyActive, null);
		} catch (RemoteException e) {
			RemoteException.handleStatic(e);
		} finally {
			// The context is closed in every case, including after an exception.
			beanContext.close();
		}

		if (!isLoggedIn) {
			// The container is cleared before the panel is added, so it holds only the view added
			// here.
			remoteViews.removeAllViews(R.id.DesktopWidget_AccountList_Container);
			remoteViews.addView(R.id.DesktopWidget_AccountList_Container, new RemoteViews(context.getPackageName(), R.layout.desktop_widget_not_logged_in));
			Intent intent = new Intent(context, DefaultLauncherActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE_LAUNCHER, intent, 0);
			remoteViews.setOnClickPendingIntent(R.id.DesktopWidget_AccountList_Container, pendingIntent);
			return remoteViews;
		}

		remoteViews.removeAllViews(R.id.DesktopWidget_AccountList_Container);

		// The row count is the smaller of the cap and the list size: a cap of 3 with 5 accounts
		// gives 3 rows, and a cap of 7 with 2 accounts gives 2. Accounts past the cap are dropped
		// in list order.
		int numContainerRows = Math.min(maxVisibleAccounts, accounts.size());
		for (int i = 0; i < numContainerRows; i++) {
			RemoteViews rowView = new RemoteViews(context.getPackageName(), R.layout.desktop_widget_account_row);
			remoteViews.addView(R.id.DesktopWidget_AccountList_Container, rowView);
			AccountListItem accountListItem = accounts.get(i);
			// The owner label is hidden when isOwner() is true and shows the owner's name
			// otherwise.
			if (accountListItem.isOwner()) {
				rowView.setViewVisibility(R.id.DesktopWidget_AccountListItem_AccountOwner, View.GONE);
			} else {
				rowView.setViewVisibility(R.id.DesktopWidget_AccountListItem_AccountOwner, View.VISIBLE);
				rowView.setTextViewText(R.id.DesktopWidget_AccountListItem_AccountOwner, accountListItem.getOwnerName());
			}
			rowView.setImageViewResource(R.id.DesktopWidget_AccountListItem_AccountIcon, accountListItem.getIcon().getImageResource());
			rowView.setTextViewText(R.id.DesktopWidget_AccountListItem_AccountName, accountListItem.getName());
			rowView.setTextViewText(R.id.DesktopWidget_AccountListItem_AccountAmount, accountListItem.getVisibleBalance());
		}

		Intent intent = new Intent(context, AccountsListActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE_ACCOUNTS_LIST, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.DesktopWidget_AccountList_Container, pendingIntent);

		return remoteViews;
	}

}
