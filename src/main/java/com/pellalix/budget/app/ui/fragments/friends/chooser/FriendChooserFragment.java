/*
 * Shows a searchable list of the host's friends and passes the chosen friend's ID to the hosting
 * activity through the Callback interface. The search text is kept in the filter field, which
 * onLoadItems passes to the business service on every reload. While the list is shown, a listener
 * for user data changes refreshes it and a friend sync is requested. onListHide releases that
 * listener, so show and hide calls must stay paired.
 */
package com.pellalix.budget.app.ui.fragments.friends.chooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.templates.StandardListFragment;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class FriendChooserFragment extends StandardListFragment<User, FriendChooserFragment.ViewHolder> {

	public static final String KEY_CHOOSER_PARAMS = "KEY_CHOOSER_PARAMS";

	private String filter;

	private final MessageListener listUpdateListener = new MessageListener() {

		@Override
		public void onMessageReceived(AppMessage msg) {

			// A ListUpdated message ends the refresh state, and any successful message also
			// reloads the items, so both branches can run for one message.
			if (msg.isMatch(MsgAction.ListUpdated))
				setRefreshed();

			if (msg.isSuccess())
				reload();

		}

	};

	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
		return factory.createForScreen("Friend chooser");
	}

	/**
	 * Reloads here come from search text changes and user data messages, so the template's own
	 * reload trigger is turned off and onReloadTrigger does nothing.
	 */
	@Override
	public boolean isReloadTriggerEnabled() {
		return false;
	}

	@Override
	public void onRestoreFilter(String filter) {
		super.onRestoreFilter(filter);
		// Keeping the restored text means later loads filter the same way they did before
		// recreation.
		this.filter = filter;
	}

	@Override
	public boolean isShowFAB() {
		return false;
	}

	@Override
	public boolean isShowSearchSection() {
		return true;
	}

	@Override
	public List<User> onLoadItems(BeanContext context) throws RemoteException {
		return context.getBusinessService().filterFriends(null, filter);
	}

	@Override
	public void onOpenItem(int position, User item) {
		// The host activity must implement Callback, or this cast throws ClassCastException when
		// an item is tapped.
		Callback callback = (Callback) getActivity();
		callback.friendChooserFragment_onFriendSelected(item.getId());
	}

	@Override
	public void onCreateNewItem() {
		// empty
	}

	@Override
	public View onCreateItemView(LayoutInflater layoutInflater, ViewGroup parent) {
		return layoutInflater.inflate(R.layout.list_item_user_search, parent, false);
	}

	@Override
	public ViewHolder onCreateViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.userName = (TextView) view.findViewById(R.id.ListItem_UserSearch_Name);
		return holder;
	}

	@Override
	public void onFillItem(int position, ViewHolder holder, User item) {
		holder.userName.setText(item.getNameWithAlias());
	}

	@Override
	public void onListShow() {
		getMessagingService().newFilter().withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
				.withDataType(MsgDataType.UserData).registerListener(listUpdateListener);

		getSyncTriggerService().syncFriends();
	}

	@Override
	public void onListHide() {
		getMessagingService().releaseListener(listUpdateListener);
	}

	@Override
	public void onSearchTextChanged(String value) {
		super.onSearchTextChanged(value);
		// The field is set before reload so that onLoadItems sees the new text: typing "an"
		// reloads with filterFriends(null, "an").
		filter = value;
		reload();
	}

	@Override
	public void onReloadTrigger() {
		// Nothing to do
	}

	class ViewHolder {
		TextView userName;
	}

	public interface Callback {
		void friendChooserFragment_onFriendSelected(ID userId);
	}

}
