/*
 * Shows another user and lets the host send that user a friend request. The user comes as a
 * parcelable argument, or is loaded by ID in onCreate when that argument is absent. fillUserData
 * reads the friend status and chooses what to show. With no status it shows the send section.
 * While the request is pending it shows the awaiting section and schedules a delayed friend sync.
 * Otherwise it shows neither, and then it notifies the controller. Sending runs
 * OutgoingRequestAsyncRunnable through an AsyncAction whose id is kept in the saved state, and any
 * user data change refills the view.
 */
package com.pellalix.budget.app.ui.fragments.friends.wizard.outgoingrequest;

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
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.core.id.ID;

// Friend request from the host user to another user
public class OutgoingFriendRequestFragment extends AppFragment
		implements View.OnClickListener, AsyncActionCallback {

	public static final String KEY_USER_DATA = "KEY_USER_DATA";
	public static final String KEY_USER_ID = "KEY_USER_ID";

	private static final String ASYNC_ACTION_FRIEND_REQUEST = "ASYNC_ACTION_FRIEND_REQUEST";

	private TextView txtUserName;
	private TextView txtUserStatus;
	private View btnSendRequest;
	private View actionProgress;

	// will be shown if there is no relationship with the user
	private View actionView;
	// will be shown if host user sends a friend request
	private View awaitingView;

	private User userData;

	private Controller controller;

	private AsyncAction asyncActionSendRequest;

	/**
	 * Every matching message refills the view, whatever its status and whichever user it concerns,
	 * because the filter in onViewCreated sets no user ID.
	 */
	private MessageListener updatesListener = new MessageListener() {

		@Override
		public void onMessageReceived(AppMessage msg) {
			fillUserData();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		controller = obtainController();

		// A User object passed in the arguments is used directly, and KEY_USER_ID is read only
		// when it is missing.
		userData = BundleUtil.getParcelable(getArguments(), KEY_USER_DATA);

		if (userData == null) {
			ID userId = BundleUtil.getId(getArguments(), KEY_USER_ID);
			try {
				userData = getBusinessService().getUserById(userId);
			}
			catch (RemoteException e) {
				handleException(e);
			}
		}

		asyncActionSendRequest = createAsyncAction(savedInstanceState, ASYNC_ACTION_FRIEND_REQUEST,
				new OutgoingRequestAsyncRunnable());
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Saved under the key that onCreate passes to createAsyncAction together with the restored
		// state.
		state.putInt(ASYNC_ACTION_FRIEND_REQUEST, asyncActionSendRequest.getId());
	}

	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
		return analyticsFactory.createForScreen("Outgoing friend request");
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		return layoutInflater.inflate(R.layout.fragment_friend_wizard_request_outgoing, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		txtUserName = (TextView) findView(view, R.id.Fragment_FriendWizard_FriendRequestOutgoing_UserName);
		txtUserStatus = (TextView) findView(view, R.id.Fragment_FriendWizard_FriendRequestOutgoing_UserStatus);
		btnSendRequest = findView(view, R.id.Fragment_FriendWizard_FriendRequestIncoming_BtnSendRequest);
		actionProgress = findView(view, R.id.Fragment_FriendWizard_FriendRequestIncoming_SendRequestProgress);

		actionView = findView(view, R.id.Fragment_FriendWizard_FriendRequestOutgoing_ViewRequest);
		awaitingView = findView(view, R.id.Fragment_FriendWizard_FriendRequestOutgoing_ViewAwaiting);

		btnSendRequest.setOnClickListener(this);

		getMessagingService().newFilter().withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
				.withDataType(MsgDataType.UserData).registerListener(updatesListener);

		// The views are bound before the first fill because fillUserData writes to them.
		// attachToUi runs last so that the progress and result callbacks find bound views.
		fillUserData();

		asyncActionSendRequest.attachToUi(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration and attachment made in onViewCreated, so that neither can reach
		// the destroyed views.
		getMessagingService().releaseListener(updatesListener);
		asyncActionSendRequest.detachFromUi();
	}

	private void fillUserData() {

		try {
			txtUserName.setText(userData.getDisplayableName());

			FriendStatusInfo statusInfo = getBusinessService().getFriendStatus(userData.getId());

			// With no status there is no relationship yet, so only the send section is shown and
			// the old status text is cleared.
			if (statusInfo == null) {
				actionView.setVisibility(View.VISIBLE);
				awaitingView.setVisibility(View.GONE);
				txtUserStatus.setText("");
			}
			else {
				txtUserStatus.setText(statusInfo.getName());
				txtUserStatus.setTextColor(statusInfo.getColor());

				// Any existing status hides the send section, so a request cannot be sent again
				// from this screen.
				actionView.setVisibility(View.GONE);
				// request sent, awaiting the other user's reaction
				if (statusInfo.getId() == 1) {
					awaitingView.setVisibility(View.VISIBLE);

					// Start observe for user's reaction
					getSyncTriggerService().syncFriendsForceDelayed(TimeUnits.seconds(10L));
				}
				else {
					awaitingView.setVisibility(View.GONE);
				}
			}

			// Reached only after a successful fill, because the catch path skips it.
			controller.friendDataLoaded();
		}
		catch (Exception e) {
			handleException(e);
			// GONE hides both sections completely, which leaves no action available until a later
			// refill succeeds.
			actionView.setVisibility(View.GONE);
			awaitingView.setVisibility(View.GONE);
		}

	}

	// -----------------------------------------------------------------------------------------------------------------
	// Read info

	public ID getUserId() {
		return userData.getId();
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Action

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.Fragment_FriendWizard_FriendRequestIncoming_BtnSendRequest) {
			getAnalyticsAgent().viewClicked("Send request");
			// The user ID is the whole payload, and the runnable adds the action code.
			asyncActionSendRequest.execute(userData.getId());
		}

	}

	@Override
	public void onAsyncProgressStatusChanged(int actionId, boolean progress) {

		if (actionId == asyncActionSendRequest.getId()) {
			if (progress) {
				// The button stays disabled while the request runs, which blocks a second send.
				btnSendRequest.setEnabled(false);
				actionProgress.setVisibility(View.VISIBLE);
			}
			else {
				btnSendRequest.setEnabled(true);
				actionProgress.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onAsyncActionResult(int actionId, Object result) {

		if (actionId == asyncActionSendRequest.getId()) {
			// Refilling after success reads the new status from the service and switches the
			// sections to match it.
			fillUserData();
		}

	}

	@Override
	public void onAsyncActionFailed(int actionId, Exception exception) {
		// Only the error is reported, and the view is not refilled, so the sections keep their
		// current state.
		handleException(exception);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Interaction contract

	public static interface Controller extends ComponentController<OutgoingFriendRequestFragment> {

		void friendDataLoaded();

	}

}
