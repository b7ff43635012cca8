/*
 * Base activity that ties async actions to the Android lifecycle, closes the activity on data and
 * remote-null errors, and lets the toolbar home button act as back or close, with analytics.
 * createAsyncAction records each action under a key in asyncActionMap. onSaveInstanceState writes
 * each action's id under that same key, and after recreation createAsyncAction reads the id back
 * to restore the action from the worker. Fragment-side async calls go to the same worker by
 * fragment tag.
 */
package com.pellalix.budget.app.system.components.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pellalix.budget.R;
import com.pellalix.budget.app.framework.async.AsyncAction;
import com.pellalix.budget.app.framework.async.AsyncActionExecutor;
import com.pellalix.budget.app.framework.async.AsyncComponent;
import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.system.analytics.AnalyticsHolder;
import com.pellalix.budget.app.system.components.ui.AsyncComponentWorker;
import com.pellalix.budget.businessservices.ex.impl.RemoteNullException;
import com.pellalix.budget.common.base.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivityWithImpl extends AppCompatActivity implements BaseActivity, AsyncComponent, AnalyticsHolder {
	/**
	 * The back and close setters set these two flags as an exclusive pair. While both are false,
	 * the home item falls through to the superclass.
	 */
	private boolean isHandleHomeAsBack = false;
	private boolean isHandleHomeAsClose = false;
	
	private AsyncComponentWorker asyncComponentWorker;
	private AsyncActionExecutor asyncActionExecutor;
	/**
	 * Maps the saved-state key of each action made by createAsyncAction to that action, so its id
	 * can be written on save. A repeated associatedObjectId replaces the earlier entry.
	 */
	private final Map<String, AsyncAction> asyncActionMap = new HashMap<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The worker is built before super.onCreate so that it already exists when that call
		// restores fragments that may call back into it.
		asyncActionExecutor = ((ApplicationContext)this.getApplication()).getAsyncActionExecutor();
		asyncComponentWorker = new AsyncComponentWorker(asyncActionExecutor, savedInstanceState, "KEY_ASYNC_COMPONENT_WORKER");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		
		asyncComponentWorker.saveState(outState);
		// These are the ASYNC_RUNNABLE_ keys built in createAsyncAction, which reads the id back
		// from the same key after recreation.
		for (Map.Entry<String, AsyncAction> entry : asyncActionMap.entrySet()) {
			outState.putInt(entry.getKey(), entry.getValue().getId());
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// A destroy for a configuration change keeps the worker's actions, so the ids saved in
		// onSaveInstanceState can still be restored.
		if (isFinishing()) {
			//recycle async work only when the activity is finishing
			asyncComponentWorker.recycle();
		}
	}
	
	/**
	 * The exception acts on the UI before the activity closes. The fragment variants below
	 * likewise ignore the fragment and finish.
	 */
	@Override
	public void handleRemoteNullFromThis(RemoteNullException exception){
		exception.handleOnUi(this);
		finish();
	}
	
	@Override
	public void handleRemoteNullFromFragment(RemoteNullException exception, Fragment notActiveFragment){
		exception.handleOnUi(this);
		finish();
	}
	
	@Override
	public void handleDataErrorFromFragment(Exception exception, Fragment notActiveFragment){
		finish();
	}
	
	@Override
	public void handleDataNotAvailableFromFragment(Fragment notActiveFragment){
		finish();
	}
	
	@Override
	public void initializeFragmentForAsyncAction(Fragment fragment){
		asyncComponentWorker.initializeFragment(fragment.getTag());
	}
	
	@Override
	public AsyncAction createAsyncActionForFragment(Fragment fragment, AsyncRunnable asyncRunnable){
		return asyncComponentWorker.createAsyncActionForFragment(fragment.getTag(), asyncRunnable);
	}
	
	@Override
	public AsyncAction restoreAsyncActionForFragment(Fragment fragment, int asyncActionId){
		return asyncComponentWorker.restoreAction(asyncActionId);
	}
	
	@Override
	public void resetAsyncActions(){
		asyncComponentWorker.recycle();
	}
	
	/**
	 * Example: associatedObjectId "budget" gives key "ASYNC_RUNNABLE_budget". With saved state,
	 * getInt returns the stored id, or 0 if the key is absent, and restoreAction is tried with it.
	 * If that yields null, or there is no saved state, a new action is made from asyncRunnable.
	 * Either way the action is registered under the key so its id is saved next time.
	 */
	@Override
	public AsyncAction createAsyncAction(Bundle savedInstanceState, String associatedObjectId, AsyncRunnable asyncRunnable){
		AsyncAction action = null;
		String actionKey = "ASYNC_RUNNABLE_" + associatedObjectId;
		if (savedInstanceState != null) {
			int actionId = savedInstanceState.getInt(actionKey);
			action = asyncComponentWorker.restoreAction(actionId);
			if (action == null) {
				Log.getInstance().warning("Restore AsyncAction failed!");
			}
		}
		if (action == null) {
			action = asyncComponentWorker.createAsyncAction(asyncRunnable);
		}
		asyncActionMap.put(actionKey, action);
		return action;
	}
	
	/**
	 * Make sure you called <code>setContentView()</code> before this method
	 */
	public final void setupDefaultToolbar(){
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}
	
	public final void setupDefaultToolbarWithBackButton(){
		setupDefaultToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setToolbarBackButton();
	}
	
	public final void setupDefaultToolbarWithCloseButton(){
		setupDefaultToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setToolbarCloseButton();
	}
	
	public final void setToolbarBackButton(){
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		isHandleHomeAsBack = true;
		isHandleHomeAsClose = false;
	}
	
	public final void setToolbarCloseButton(){
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
		isHandleHomeAsBack = false;
		isHandleHomeAsClose = true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if (isHandleHomeAsBack && item.getItemId() == android.R.id.home) {
			getAnalyticsAgent().viewClicked("Home[back]");
			onBackAction();
			return true;
		}
		if (isHandleHomeAsClose && item.getItemId() == android.R.id.home) {
			getAnalyticsAgent().viewClicked("Home[close]");
			onClosePressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Final, so every hardware back goes through onBackAction, which the toolbar back also uses.
	 * Subclasses override onBackAction to change both.
	 */
	@Override
	public final void onBackPressed(){
		getAnalyticsAgent().nativeBackPressed();
		onBackAction();
	}
	
	protected void onBackAction(){
		super.onBackPressed();
	}
	
	protected void onClosePressed(){
		finish();
	}
}
