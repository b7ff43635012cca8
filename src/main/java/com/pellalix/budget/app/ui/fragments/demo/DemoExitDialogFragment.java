/*
 * Dialog that asks the user to confirm leaving the demo. Cancel only closes the dialog. Exit tells
 * the host activity through the nested Listener interface and then closes the dialog; all other
 * handling of the exit is left to the activity. Each button press is logged in analytics before it
 * takes effect.
 */
package com.pellalix.budget.app.ui.fragments.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;

public class DemoExitDialogFragment extends AppDialogFragment {

	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
		return analyticsFactory.createForScreen("Demo exit dialog");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.demo_dialog_exit, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Cancel closes the dialog without telling the host activity.
		findView(view, R.id.Demo_Dialog_Exit_Btn_Cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAnalyticsAgent().viewClicked("Cancel");
				dismiss();
			}
		});

		findView(view, R.id.Demo_Dialog_Exit_Btn_Exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host activity must implement Listener or the cast throws; it is called
				// before dismiss, while the fragment is still attached.
				getAnalyticsAgent().viewClicked("Exit");
				((Listener) getActivity()).onDemoExitRequested();
				dismiss();
			}
		});
	}

	/**
	 * To be implemented by any activity that shows this dialog.
	 */
	public interface Listener {
		public void onDemoExitRequested();
	}
}
