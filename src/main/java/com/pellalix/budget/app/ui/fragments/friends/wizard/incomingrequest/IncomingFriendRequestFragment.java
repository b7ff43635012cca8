/*
 * Shows a friend request that another user sent to the host, and lets the host accept or reject
 * it. fillUserInfo reads the user and their friend status from the business service. It shows the
 * accept and reject sections only while the request is pending, and then tells the controller.
 * Each button click starts FriendActionAsyncRunnable through an AsyncAction whose id is kept in
 * the saved state. The progress, result and failure callbacks toggle the buttons and refresh the
 * view. Between onViewCreated and onDestroyView, a listener filtered to this user's data also
 * refreshes it.
 */
package com.pellalix.budget.app.ui.fragments.friends.wizard.incomingrequest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.framework.async.AsyncAction;
import com.pellalix.budget.app.framework.async.AsyncActionCallback;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessobjects.info.FriendStatusInfo;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.id.ID;

// Friend request from another user to the host user
public class IncomingFriendRequestFragment extends AppFragment implements View.OnClickListener, AsyncActionCallback {

	public static final String KEY_USER_ID = "KEY_USER_ID";

	/**
	 * The same string is passed to createAsyncAction along with the saved state and is used again
	 * to save the action id in onSaveInstanceState.
	 */
	private static final String ASYNC_ACTION_FRIEND_ACTION = "ASYNC_ACTION_FRIEND_ACTION";

	private TextView txtUserName;
	private TextView txtUserStatus;
	private View btnAccept;
	private View btnDecline;
	private View progressView;
	private View sectionReject;
	private View sectionAccept;

	/**
	 * Only successful messages trigger a refresh, and the filter set in onViewCreated limits them
	 * to this user's data.
	 */
	private MessageListener updatesListener = new MessageListener() {

		@Override
		public void onMessageReceived(AppMessage msg) {
			if (msg.isSuccess())
				fillUserInfo();
		}

	};

	private Controller controller;

	private ID userId;

	private AsyncAction asyncActionFriendRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Obtained here because fillUserInfo, which first runs from onViewCreated, calls the
		// controller on every refresh.
		controller = obtainController();

		asyncActionFriendRequest = createAsyncAction(savedInstanceState, ASYNC_ACTION_FRIEND_ACTION,
				new FriendActionAsyncRunnable());

		// The ID is read only from the arguments, so the fragment must be created with KEY_USER_ID
		// set. The lookups, the message filter and both button actions all use this ID.
		userId = BundleUtil.getId(getArguments(), KEY_USER_ID);
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Saved under the key that onCreate passes to createAsyncAction together with the restored
		// state.
		state.putInt(ASYNC_ACTION_FRIEND_ACTION, asyncActionFriendRequest.getId());
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		return layoutInflater.inflate(R.layout.fragment_friend_wizard_request_inocoming, container, false);
	}

	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
		return analyticsFactory.createForScreen("Incoming friend request");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		txtUserName = (TextView) findView(view, R.id.Fragment_FriendWizard_FriendRequestIncoming_UserName);
		txtUserStatus = (TextView) findView(view, R.id.Fragment_FriendWizard_FriendRequestIncoming_UserStatus);
		progressView = findView(view, R.id.Fragment_FriendWizard_FriendRequestIncoming_Progress);
		btnAccept = findView(view, R.id.Fragment_FriendWizard_FriendRequestIncoming_BtnAccept);
		btnDecline = findView(view, R.id.Fragment_FriendWizard_FriendRequestIncoming_BtnReject);

		btnAccept.setOnClickListener(this);
		btnDecline.setOnClickListener(this);

		sectionAccept = findView(view, R.id.Fragment_FriendWizard_FriendRequestIncoming_SectionAccept);
		sectionReject = findView(view, R.id.Fragment_FriendWizard_FriendRequestIncoming_SectionReject);

		// The views above must be bound first because fillUserInfo writes to them. The listener is
		// registered after the first fill, and attachToUi comes last so that the async callbacks
		// find bound views.
		fillUserInfo();

		getMessagingService().newFilter().withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
				.withDataType(MsgDataType.UserData).withId(userId).registerListener(updatesListener);

		asyncActionFriendRequest.attachToUi(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// These two calls mirror attachToUi and registerListener in onViewCreated, so that no
		// callback or message touches the destroyed views.
		asyncActionFriendRequest.detachFromUi();
		getMessagingService().releaseListener(updatesListener);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.Fragment_FriendWizard_FriendRequestIncoming_BtnAccept) {
			getAnalyticsAgent().viewClicked("Accept");

			// Each click builds a new Request, and only the action code differs between the two
			// buttons.
			FriendActionAsyncRunnable.Request request = new FriendActionAsyncRunnable.Request();
			request.userId = userId;
			// accept action
			request.actionId = 5;

			asyncActionFriendRequest.execute(request);
		}

		if (v.getId() == R.id.Fragment_FriendWizard_FriendRequestIncoming_BtnReject) {
			getAnalyticsAgent().viewClicked("Reject");

			FriendActionAsyncRunnable.Request request = new FriendActionAsyncRunnable.Request();
			request.userId = userId;
			// reject action
			request.actionId = 3;

			asyncActionFriendRequest.execute(request);
		}

	}

	// -----------------------------------------------------------------------------------------------------------------
	// Read info

	private void fillUserInfo() {
		// Stays false unless the user has a non-null status and the status check passes. If the
		// lookup fails, both sections are hidden while the name and status texts keep their
		// previous values.
		boolean requestActual = false;
		try {
			User user = getBusinessService().getUserById(userId);
			if (user.getStatus() != null) {

				txtUserName.setText(user.getDisplayableName());

				FriendStatusInfo statusInfo = getBusinessService().getFriendStatus(userId);
				if (statusInfo != null) {
					txtUserStatus.setText(statusInfo.getName());
					txtUserStatus.setTextColor(statusInfo.getColor());
				}
				else {
					// Clears the previous status text when the service reports no friend status.
					txtUserStatus.setText("");
				}

				// request is still awaiting the host user's decision
				if (user.statusIs(2))
					requestActual = true;
			}
		}
		catch (Exception e) {
			handleException(e);
		}

		if (requestActual) {
			sectionAccept.setVisibility(View.VISIBLE);
			sectionReject.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE rather than GONE keeps the sections' space in the layout while they are
			// hidden.
			sectionAccept.setVisibility(View.INVISIBLE);
			sectionReject.setVisibility(View.INVISIBLE);
		}

		// Runs after every refresh, including ones that failed or hid the sections.
		controller.friendRequestUpdated(userId);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Action

	@Override
	public void onAsyncProgressStatusChanged(int actionId, boolean progress) {
		if (actionId == asyncActionFriendRequest.getId()) {
			// Both buttons are disabled while the action runs, so neither can start a second
			// action until progress ends.
			if (progress) {
				progressView.setVisibility(View.VISIBLE);
				btnAccept.setEnabled(false);
				btnDecline.setEnabled(false);
			}
			else {
				progressView.setVisibility(View.INVISIBLE);
				btnAccept.setEnabled(true);
				btnDecline.setEnabled(true);
			}
		}
	}

	@Override
	public void onAsyncActionResult(int actionId, Object result) {
		// The id check ignores callbacks that belong to any other async action.
		if (actionId == asyncActionFriendRequest.getId()) {
			fillUserInfo();
		}
	}

	@Override
	public void onAsyncActionFailed(int actionId, Exception exception) {
		// After the error is reported, the view is refreshed so that the sections match the status
		// the service now returns.
		handleException(exception);
		fillUserInfo();
	}

	// -----------------------------------------------------------------------------------------------------------------
	// API

	public ID getUserId() {
		return userId;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Interaction contract

	public static interface Controller extends ComponentController<IncomingFriendRequestFragment> {

		void friendRequestUpdated(ID userId);

	}

}
