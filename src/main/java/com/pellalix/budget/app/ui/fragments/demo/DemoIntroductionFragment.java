/*
 * Introduction dialog for the demo that can only be closed with its OK button. Cancelling is
 * turned off when the dialog is created, so back and touches outside it are ignored. The OK press
 * is logged in analytics and then the dialog is dismissed.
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

public class DemoIntroductionFragment extends AppDialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Back and touches outside are ignored, so the OK handler below is the only way to close
		// the dialog.
		setCancelable(false);
	}

	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
		return analyticsFactory.createForScreen("Demo introduction dialog");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.demo_dialog_intro, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Logs the click first and then dismisses the dialog.
		findView(view, R.id.Demo_DialogIntro_Btn_Ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAnalyticsAgent().viewClicked("OK");
				dismiss();
			}
		});
	}
}
