/*
 * Dialog telling the user no default currency is set, with Later and Settings buttons and a
 * do-not-show-again checkbox. Settings dismisses the dialog and hands off to the hosting activity
 * through Callback; Later dismisses it and, if the box is checked, stores false under the
 * IS_NOTIFY_DEFAULT_CURRENCY_NOT_SET local preference. The checkbox state survives recreation
 * through BundleState save and restore.
 */
package com.pellalix.budget.app.ui.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.system.preferences.LocalPreferences;
import com.pellalix.budget.app.utils.BundleState;

public class NotifyDefaultCurrencyNotSetDialogFragment extends AppDialogFragment {

	/**
	 * The hosting activity must implement this; otherwise the cast in btnCallbackOpenSettings
	 * throws ClassCastException.
	 */
	public interface Callback {

		void onNeedChooseDefaultCurrency();

	}

	/**
	 * Bundle key for the checkbox state, shared by saving and restoring.
	 */
	private static final String KEY_CHECK_BOX_DO_NOT_SHOW_AGAIN = "KEY_CHECK_BOX_DO_NOT_SHOW_AGAIN";

	private CheckBox chkDoNotShowAgain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_notify_default_currency_not_set, container, false);

		chkDoNotShowAgain = (CheckBox) view.findViewById(R.id.Dialog_CurrencyNotChosen_Chk_DoNotShowAgain);
		getAnalyticsCommons().listenForSwitch("Do not showWhatsNewDialog again", chkDoNotShowAgain);

		view.findViewById(R.id.Dialog_CurrencyNotChosen_Btn_Later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAnalyticsAgent().viewClicked("Later");
				btnCallbackLater();
			}
		});

		view.findViewById(R.id.Dialog_CurrencyNotChosen_Btn_ToSettings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAnalyticsAgent().viewClicked("Settings");
				btnCallbackOpenSettings();
			}
		});

		return view;
	}

	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
		return analyticsFactory.createForScreen("Notify no default currency dialog");
	}

	private void btnCallbackOpenSettings() {
		// The dialog is dismissed before the activity is told, so the currency choice is not shown
		// beneath it.
		dismiss();
		Callback activity = (Callback) getActivity();
		activity.onNeedChooseDefaultCurrency();
	}

	private void btnCallbackLater() {
		dismiss();

		// An unchecked box leaves the preference untouched, so Later alone only closes this
		// instance.
		if (chkDoNotShowAgain.isChecked()) {
			LocalPreferences.setBoolean(getActivity(), "IS_NOTIFY_DEFAULT_CURRENCY_NOT_SET", false);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// Restoring runs only on recreation; on first creation the checkbox keeps its layout
		// default.
		if (savedInstanceState != null) {
			BundleState.restoreState(savedInstanceState, KEY_CHECK_BOX_DO_NOT_SHOW_AGAIN, chkDoNotShowAgain);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		BundleState.saveState(outState, KEY_CHECK_BOX_DO_NOT_SHOW_AGAIN, chkDoNotShowAgain);
	}

}
