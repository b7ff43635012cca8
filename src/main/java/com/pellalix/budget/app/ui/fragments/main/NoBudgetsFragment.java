/*
 * Screen that offers a single button to set up a budget; tapping it logs an analytics click and
 * asks the host Controller to open the starter wizard. The controller is obtained in onCreate, so
 * it is set before any click can arrive.
 */
package com.pellalix.budget.app.ui.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;

public class NoBudgetsFragment extends AppFragment implements View.OnClickListener {

	private Controller controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.controller = (Controller) obtainController();
	}

	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
		return analyticsFactory.createForScreen("No budgets");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_no_budgets, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.Fragment_NoBudgets_Btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The id check keeps this listener acting only on its own button.
		if (v.getId() == R.id.Fragment_NoBudgets_Btn) {
			getAnalyticsAgent().viewClicked("Setup budget with wizard");

			controller.openStarterWizard();
		}

	}

	/**
	 * Implemented by the host; the cast in onCreate throws ClassCastException if the obtained
	 * controller does not implement it.
	 */
	public interface Controller extends ComponentController<NoBudgetsFragment> {

		void openStarterWizard();
	}

}
