/*
 * Base for wizard steps. It inflates header and footer text views from wizard layouts and asks the
 * hosting WizardActivity to refresh its Previous and Next buttons once the activity exists.
 */
package com.pellalix.budget.app.system.components.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;

public abstract class WizardFragment extends AppFragment{
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		refreshPrevNextButtons();
	}
	
	/**
	 * Inflated with attachToRoot false, so the container only supplies layout parameters and the
	 * caller must add the returned view itself.
	 */
	public View inflateHeader(String headerText, ViewGroup container){
		TextView headerView = (TextView)LayoutInflater.from(getContext())
				.inflate(R.layout.fragment_wizard_text_header, container, false);
		headerView.setText(headerText);
		return headerView;
	}
	
	public View inflateHeader(int headerTextResId, ViewGroup container){
		return inflateHeader(getString(headerTextResId), container);
	}
	
	public View inflateFooter(String footerText, ViewGroup container){
		TextView footerView = (TextView)LayoutInflater.from(getContext())
				.inflate(R.layout.fragment_wizard_text_footer, container, false);
		footerView.setText(footerText);
		return footerView;
	}
	
	public View inflateFooter(int footerTextResId, ViewGroup container){
		return inflateFooter(getString(footerTextResId), container);
	}
	
	public void refreshPrevNextButtons(){
		// Outside a WizardActivity this call does nothing.
		if (getActivity() instanceof WizardActivity) {
			((WizardActivity)getActivity()).refreshPrevNextButtons();
		}
	}
}
