/*
 * Drives a step-by-step wizard that shows one fragment at a time in a container, with Previous and
 * Next buttons in a PrevNextLayout. A subclass's onInitialize must set the container id and the
 * layout, since onCreateFirstFragment and refreshPrevNextButtons use them right after.
 * switchFragment adds the first step without a back-stack entry, then replaces each later step and
 * pushes it. Previous pops the stack by default, and every back-stack change refreshes the
 * buttons. The first step's tag is kept across recreation so Previous stays hidden on that step.
 */
package com.pellalix.budget.app.system.components.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsHolder;
import com.pellalix.budget.app.system.analytics.AnalyticsLogger;
import com.pellalix.budget.app.ui.utils.SoftwareKeyboardUtils;
import com.pellalix.budget.app.ui.widget.PrevNextLayout;
import com.pellalix.budget.app.utils.BundleUtil;

public abstract class WizardActivity extends AppActivity
		implements PrevNextLayout.OnButtonClickListener, FragmentManager.OnBackStackChangedListener {
	private static final String KEY_FIRST_FRAGMENT_TAG = "KEY_FIRST_FRAGMENT_TAG";
	
	private PrevNextLayout prevNextLayout;
	/**
	 * Tag of the fragment added when the container was empty. refreshPrevNextButtons hides
	 * Previous while that fragment is shown.
	 */
	private String firstFragmentTag;
	private int fragmentContainerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		requestPortraitOrientationForPhone();
		
		// Restored before refreshPrevNextButtons runs below, since that method compares the
		// current fragment's tag against it.
		if (savedInstanceState != null) {
			this.firstFragmentTag = BundleUtil.getString(savedInstanceState, KEY_FIRST_FRAGMENT_TAG);
		}
		
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		
		onInitialize(savedInstanceState);
		
		initDialogSizeForTablet();
		
		// After recreation the fragment manager brings back the current step, so only the button
		// state is rebuilt.
		if (savedInstanceState == null) {
			onCreateFirstFragment();
		} else {
			refreshPrevNextButtons();
		}
	}
	
	protected abstract void onInitialize(Bundle savedInstanceState);
	
	protected abstract void onCreateFirstFragment();
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		
		BundleUtil.put(outState, KEY_FIRST_FRAGMENT_TAG, firstFragmentTag);
	}
	
	public void setPrevNextLayout(PrevNextLayout prevNextLayout){
		this.prevNextLayout = prevNextLayout;
		prevNextLayout.setAnalyticsAgent(getAnalyticsAgent());
		prevNextLayout.setOnButtonClickListener(this);
	}
	
	public void setPrevNextLayout(int prevNextLayoutId){
		setPrevNextLayout((PrevNextLayout)findViewById(prevNextLayoutId));
	}
	
	public void setFragmentContainerId(int fragmentContainerId){
		this.fragmentContainerId = fragmentContainerId;
	}
	
	@Override
	public void onBackStackChanged(){
		refreshPrevNextButtons();
	}
	
	public void wizardMoveBack(){
		onClickPrevious(prevNextLayout);
	}
	
	public void performClickPrevious(){
		prevNextLayout.performClickPrevious();
	}
	
	public void performClickNext(){
		prevNextLayout.performClickNext();
	}
	
	private void logWizardButton(String buttonName){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
		// Logging uses the current step's own agent. If it has none, only a warning is written and
		// the click is still handled by the caller.
		if (!(currentFragment instanceof AnalyticsHolder)) {
			AnalyticsLogger.warning("logWizardButton(" + buttonName + ") failed");
			return;
		}
		AnalyticsAgent analyticsAgent = ((AnalyticsHolder)currentFragment).getAnalyticsAgent();
		if (analyticsAgent == null) {
			AnalyticsLogger.warning("logWizardButton(" + buttonName + ") failed");
			return;
		}
		analyticsAgent.viewClicked(buttonName);
	}
	
	@Override
	public void onClickPrevious(PrevNextLayout prevNextLayout){
		logWizardButton("Previous");
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
		// An empty container passes null for both the fragment and the tag.
		onPreviousButtonClicked(currentFragment, currentFragment == null ? null : currentFragment.getTag());
	}
	
	/**
	 * popBackStack is asynchronous. The buttons are refreshed when onBackStackChanged fires after
	 * the pop.
	 */
	protected void onPreviousButtonClicked(Fragment fragment, String fragmentTag){
		getSupportFragmentManager().popBackStack();
	}
	
	@Override
	public void onClickNext(PrevNextLayout prevNextLayout){
		logWizardButton("Next");
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
		onNextOrFinishClicked(currentFragment, currentFragment == null ? null : currentFragment.getTag());
	}
	
	protected abstract void onNextOrFinishClicked(Fragment currentFragment, String currentFragmentTag);
	
	/**
	 * Example: with an empty container, tag "step1" is added with no back-stack entry and becomes
	 * firstFragmentTag, and Previous is hidden. A later "step2" replaces it with animations and
	 * pushes an entry named "step2", and Previous is shown. Popping that entry brings back
	 * "step1", and the refresh hides Previous again.
	 */
	public void switchFragment(Fragment newFragment, String newFragmentTag){
		boolean isFirst = getSupportFragmentManager().findFragmentById(fragmentContainerId) == null;
		if (isFirst) {
			this.firstFragmentTag = newFragmentTag;
			prevNextLayout.setPreviousButtonVisible(false);
		} else {
			// The keyboard is hidden only between steps, not when the first step appears.
			SoftwareKeyboardUtils.hideSoftInput(this);
			prevNextLayout.setPreviousButtonVisible(true);
		}
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (!isFirst) {
			transaction.setCustomAnimations(
					R.anim.transaction_wizard_enter,
					R.anim.transaction_wizard_exit,
					R.anim.transaction_wizard_pop_enter,
					R.anim.transaction_wizard_pop_exit);
			transaction.replace(fragmentContainerId, newFragment, newFragmentTag);
			transaction.addToBackStack(newFragmentTag);
		} else {
			transaction.add(fragmentContainerId, newFragment, newFragmentTag);
		}
		transaction.commit();
	}
	
	/**
	 * Executed from {@link com.pellalix.budget.app.system.components.ui.activity.WizardActivity#onBackStackChanged()}
	 */
	public void refreshPrevNextButtons(){
		Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentContainerId);
		if (fragment != null) {
			prevNextLayout.setPreviousButtonVisible(!firstFragmentTag.equals(fragment.getTag()));
			onRefreshPrevNextButton(prevNextLayout, fragment, fragment.getTag());
		} else {
			prevNextLayout.setPreviousButtonVisible(false);
		}
	}
	
	protected abstract void onRefreshPrevNextButton(PrevNextLayout prevNextLayout,
	                                                Fragment currentFragment, String currentFragmentTag);
}
