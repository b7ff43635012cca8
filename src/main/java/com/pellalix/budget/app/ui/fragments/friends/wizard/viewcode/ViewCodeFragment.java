/*
 * Wizard step where the user either shares a generated view code or enters someone else's code to
 * find them. Two async actions run GenerateViewCodeAsyncRunnable and
 * LoadUserDataCodeAsyncRunnable, and their ids route progress, results and failures back through
 * the AsyncActionCallback methods, which toggle spinners and buttons. Alongside them,
 * refreshFriends scans the friend list for users with status 2 that are not yet ignored, reports
 * one to the Controller, and reruns whenever a UserData change message arrives. The host
 * Controller receives found users, incoming requests and the view-created signal.
 */
package com.pellalix.budget.app.ui.fragments.friends.wizard.viewcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellalix.budget.R;
import com.pellalix.budget.app.framework.async.AsyncAction;
import com.pellalix.budget.app.framework.async.AsyncActionCallback;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.activities.user.UserData;
import com.pellalix.budget.app.ui.utils.ImeActionListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.EditTextUtil;
import com.pellalix.budget.app.utils.view.SnackBuilder;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

public class ViewCodeFragment extends AppFragment implements View.OnClickListener, AsyncActionCallback {

	/**
	 * Each name is passed to createAsyncAction and is also the saved-state key for that action's
	 * id.
	 */
	private static final String ASYNC_ACTION_GENERATE_VIEW_CODE = "ASYNC_ACTION_GENERATE_VIEW_CODE";
	private static final String ASYNC_ACTION_LOAD_USER_DATA_BY_CODE = "ASYNC_ACTION_LOAD_USER_DATA_BY_CODE";

	public static final String KEY_VIEW_CODE = "KEY_VIEW_CODE";
	/**
	 * Key for the ids refreshFriends must skip, read from the arguments on a fresh start and from
	 * saved state on recreation.
	 */
	public static final String KEY_USER_IDS_IGNORE = "KEY_USER_IDS_IGNORE";

	private TextView txtLoadCode;
	private View viewCodeProgress;
	private View btnGenerateCode;

	private View btnSubmitCode;
	private EditText edtEnterCode;

	private View loadUserDataProgress;

	private AsyncAction asyncActionGenerateViewCode;
	private AsyncAction asyncActionLoadUserDataByCode;

	/**
	 * Code shown in txtLoadCode; null means none is held, so onViewCreated starts a generation
	 * instead of just displaying it.
	 */
	private String viewCode;

	/**
	 * Reruns the friend check on every UserData entity or list change message; registered in
	 * onViewCreated and released in onDestroyView, so it only acts while the view exists.
	 */
	private MessageListener friendsListener = new MessageListener() {
		@Override
		public void onMessageReceived(AppMessage message) {
			refreshFriends();
		}
	};

	/**
	 * Ids refreshFriends must not report; it grows as users are reported so each one is reported
	 * once, and it is saved across recreation.
	 */
	private List<ID> ignoreUserIds;
	private Controller controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.controller = (Controller) obtainController();

		// A fresh start takes the ignore list from the arguments or starts empty; on recreation
		// both the list and the last code come from saved state.
		if (savedInstanceState == null) {
			if (getArguments() != null) {
				ignoreUserIds = BundleUtil.getIdList(getArguments(), KEY_USER_IDS_IGNORE);
			}

			if (ignoreUserIds == null) {
				ignoreUserIds = new ArrayList<>();
			}
		} else {
			ignoreUserIds = BundleUtil.getIdList(savedInstanceState, KEY_USER_IDS_IGNORE);
			this.viewCode = BundleUtil.getString(savedInstanceState, KEY_VIEW_CODE);
		}

		// On recreation the saved state holds the action ids written by onSaveInstanceState under
		// these same names.
		asyncActionGenerateViewCode = createAsyncAction(savedInstanceState, ASYNC_ACTION_GENERATE_VIEW_CODE,
				new GenerateViewCodeAsyncRunnable());
		asyncActionLoadUserDataByCode = createAsyncAction(savedInstanceState, ASYNC_ACTION_LOAD_USER_DATA_BY_CODE,
				new LoadUserDataCodeAsyncRunnable());
	}

	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
		return analyticsFactory.createForScreen("Friend request view code");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		BundleUtil.put(outState, KEY_VIEW_CODE, viewCode);
		BundleUtil.putIdList(outState, KEY_USER_IDS_IGNORE, ignoreUserIds);

		outState.putInt(ASYNC_ACTION_GENERATE_VIEW_CODE, asyncActionGenerateViewCode.getId());
		outState.putInt(ASYNC_ACTION_LOAD_USER_DATA_BY_CODE, asyncActionLoadUserDataByCode.getId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friend_wizard_view_code, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		txtLoadCode = (TextView) findView(view, R.id.Fragment_FriendWizard_ViewCode_CodeValue);
		viewCodeProgress = findView(view, R.id.Fragment_FriendWizard_ViewCode_CodeProgress);
		btnGenerateCode = findView(view, R.id.Fragment_FriendWizard_ViewCode_BtnGenerateCode);

		edtEnterCode = (EditText) findView(view, R.id.Fragment_FriendWizard_ViewCode_EnterCodeEditText);
		btnSubmitCode = findView(view, R.id.Fragment_FriendWizard_ViewCode_CodeSubmitBtn);
		loadUserDataProgress = findView(view, R.id.Fragment_FriendWizard_ViewCode_LoadUserDataProgress);

		btnSubmitCode.setOnClickListener(this);
		btnGenerateCode.setOnClickListener(this);

		getMessagingService().newFilter().withDataType(MsgDataType.UserData)
				.withAction(MsgAction.ENTITY_AND_LIST_CHANGES).registerListener(friendsListener);

		refreshFriends();

		// Attaching makes this fragment receive the actions' progress and results; onDestroyView
		// detaches them again.
		asyncActionGenerateViewCode.attachToUi(this);
		asyncActionLoadUserDataByCode.attachToUi(this);

		// A code kept from saved state is only redisplayed; for example, after a rotation with
		// viewCode set, no new generation runs.
		if (viewCode == null) {
			asyncActionGenerateViewCode.execute(null);
		} else {
			fillLoadCode();
		}

		// The keyboard's enter action behaves like tapping submit, logging its own analytics event
		// first.
		edtEnterCode.setOnEditorActionListener(new ImeActionListener() {
			@Override
			protected boolean onEnter() {
				getAnalyticsAgent().viewClicked("Enter edit code");

				btnSubmitCode.performClick();
				return false;
			}
		});

		getAnalyticsCommons().listenForTextInput("View code", edtEnterCode);

		// The controller is told last, once views, listener and actions are all set up.
		controller.viewCreated();
	}

	private void fillLoadCode() {
		txtLoadCode.setText(viewCode);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		getMessagingService().releaseListener(friendsListener);

		asyncActionGenerateViewCode.detachFromUi();
		asyncActionLoadUserDataByCode.detachFromUi();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Fragment_FriendWizard_ViewCode_BtnGenerateCode) {
			getAnalyticsAgent().viewClicked("Generate code");

			asyncActionGenerateViewCode.execute(null);
		}

		if (v.getId() == R.id.Fragment_FriendWizard_ViewCode_CodeSubmitBtn) {
			getAnalyticsAgent().viewClicked("Submit code");

			// A null code shows a toast instead of starting the lookup.
			String code = EditTextUtil.getTextAsString(edtEnterCode);

			if (code != null) {
				asyncActionLoadUserDataByCode.execute(code);
			} else {
				Toast.makeText(getContext(), R.string.Fragment_FriendWizard_ViewCode_PleaseFillCode, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Adds every friend with status 2 not yet in ignoreUserIds to the list and keeps the last one
	 * found. Example: A (status 2, new), B (status 2, ignored), C (status 2, new) add A and C but
	 * report only C. If none is found, a forced friend sync is scheduled 10 seconds ahead; if that
	 * sync changes user data, friendsListener runs this check again.
	 */
	private void refreshFriends() {
		try {
			ID requestedFriendId = null;
			List<User> usersRel = getBusinessService().getAllFriends();
			for (User user : usersRel) {

				if (!ignoreUserIds.contains(user.getId())) {
					if (user.statusIs(2)) {
						ignoreUserIds.add(user.getId());
						requestedFriendId = user.getId();
					}
				}
			}

			if (requestedFriendId != null) {
				// Clearing viewCode means a later onViewCreated generates a fresh code instead of
				// redisplaying the old one.
				viewCode = null;
				controller.notifyFriendRequestReceived(requestedFriendId);
			} else {
				getSyncTriggerService().syncFriendsForceDelayed(TimeUnits.seconds(10L));
			}
		} catch (Exception e) {
			// Failures, including from getAllFriends, go to the fragment's shared exception
			// handling instead of propagating.
			handleException(e);
		}
	}

	@Override
	public void onAsyncProgressStatusChanged(int id, boolean show) {
		if (id == asyncActionGenerateViewCode.getId()) {
			if (show) {
				txtLoadCode.setVisibility(View.INVISIBLE);
				viewCodeProgress.setVisibility(View.VISIBLE);
				btnGenerateCode.setEnabled(false);
			} else {
				txtLoadCode.setVisibility(View.VISIBLE);
				viewCodeProgress.setVisibility(View.INVISIBLE);
				btnGenerateCode.setEnabled(true);
			}
		}

		if (id == asyncActionLoadUserDataByCode.getId()) {
			if (show) {
				edtEnterCode.setVisibility(View.INVISIBLE);
				loadUserDataProgress.setVisibility(View.VISIBLE);
				btnSubmitCode.setEnabled(false);
			} else {
				edtEnterCode.setVisibility(View.VISIBLE);
				loadUserDataProgress.setVisibility(View.INVISIBLE);
				btnSubmitCode.setEnabled(true);
			}
		}
	}

	@Override
	public void onAsyncActionResult(int id, Object data) {
		if (id == asyncActionGenerateViewCode.getId()) {
			String code = (String) data;
			this.viewCode = code;

			fillLoadCode();
		}

		if (id == asyncActionLoadUserDataByCode.getId()) {
			UserData userData = (UserData) data;
			// A null UserData means the code matched no user, so a short snackbar says so; a match
			// goes to the controller before resetAsyncActions is called.
			if (userData != null) {
				controller.notifyUserFound(userData);
				resetAsyncActions();
			} else {
				SnackBuilder.create(this).setAccentTheme().setText(R.string.Fragment_FriendWizard_ViewCode_UserNotFound)
						.showShort();
			}
		}
	}

	@Override
	public void onAsyncActionFailed(int id, Exception e) {
		// Every failure goes to handleException; a failed generation also clears viewCode and the
		// shown text, so the next onViewCreated requests a new code.
		handleException(e);

		if (id == asyncActionGenerateViewCode.getId()) {
			this.viewCode = null;
			fillLoadCode();
		}
	}

	/**
	 * Host-side callbacks; onCreate casts the result of obtainController to this type, so the host
	 * must implement it.
	 */
	public interface Controller extends ComponentController<ViewCodeFragment> {

		void notifyFriendRequestReceived(ID userId);

		void notifyUserFound(UserData userData);

		void viewCreated();
	}

}
