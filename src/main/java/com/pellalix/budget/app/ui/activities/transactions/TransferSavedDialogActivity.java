/*
 * Shows a confirmation window after a transfer is saved, with the source and target accounts,
 * their icons and the amount read from intent extras. onCreateDone fills the views, wires Edit,
 * Hide and Add another transaction, restores the transfer date and then sets up the date selector
 * through the base class. A date the user picks is kept in transactionDateTime and saved for the
 * whole transaction group named by KEY_GROUP_ID. Each button closes the window; Edit first opens
 * the editor for that group and Add another transaction first opens the wizard, passing on the
 * budget id.
 */
package com.pellalix.budget.app.ui.activities.transactions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.app.ui.widget.DateTimeSelectorView;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

import org.joda.time.DateTime;

public class TransferSavedDialogActivity extends TransactionSavedBalloonActivity implements View.OnClickListener {
	/**
	 * Date behind the selector: set in onCreateDone, returned by getTransactionDateTime and
	 * replaced on each user change.
	 */
	private DateTime transactionDateTime;
	
	/**
	 * Extra keys read from the launching intent; KEY_GROUP_ID identifies the saved transfer both
	 * for date changes and for Edit, and KEY_BUDGET_ID is only forwarded to the wizard.
	 */
	public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
	public static final String KEY_GROUP_ID = "KEY_GROUP_ID";
	public static final String KEY_DATE_TIME = "KEY_DATE_TIME";

	public static final String KEY_CURRENCY_FROM = "KEY_CURRENCY_FROM";
	public static final String KEY_CURRENCY_TO = "KEY_CURRENCY_TO";

	public static final String KEY_TRANSFER_AMOUNT_FROM = "KEY_TRANSFER_AMOUNT_FROM";
	public static final String KEY_TRANSFER_AMOUNT_TO = "KEY_TRANSFER_AMOUNT_TO";

	public static final String KEY_ACCOUNT_ICON_ID_FROM = "KEY_ACCOUNT_ICON_ID_FROM";
	public static final String KEY_ACCOUNT_FROM = "KEY_ACCOUNT_FROM";

	public static final String KEY_ACCOUNT_ICON_ID_TO = "KEY_ACCOUNT_ICON_ID_TO";
	public static final String KEY_ACCOUNT_TO = "KEY_ACCOUNT_TO";

	@Override
	protected void onCreateDone(Bundle savedInstanceState) {
		fillData();
		assignButtons();
		
		// A fresh start reads the date from the launching intent, while a recreated activity reads
		// it from the saved state under the same key.
		if(savedInstanceState == null){
			this.transactionDateTime = BundleUtil.getDateTime(getIntent(), KEY_DATE_TIME);
		}else{
			this.transactionDateTime = BundleUtil.getDateTime(savedInstanceState, KEY_DATE_TIME);
		}
		
		// Called only after transactionDateTime is assigned, so getTransactionDateTime does not
		// return null while the selector is being set up.
		initDateTimeBehavior();
	}
	
	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
		return factory.createForScreen("Transfer saved balloon");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void fillData() {
		// Both amounts come in as display strings, so they are compared below as text, not as
		// numbers.
		String amountFrom = BundleUtil.getString(getIntent(), KEY_TRANSFER_AMOUNT_FROM);
		String amountTo = BundleUtil.getString(getIntent(), KEY_TRANSFER_AMOUNT_TO);
		
		TextView tvAmount = (TextView)findViewById(R.id.Window_Notification_TransferSaved_TxtAmount);
		TextView tvAmountFrom = (TextView)findViewById(R.id.Window_Notification_TransferSaved_TxtAmountFrom);
		TextView tvAmountTo = (TextView)findViewById(R.id.Window_Notification_TransferSaved_TxtAmountTo);

		//Set field values
		if(amountFrom.equals(amountTo)){
			tvAmount.setText(amountFrom);
			tvAmount.setVisibility(View.VISIBLE);
			tvAmountFrom.setVisibility(View.GONE);
			tvAmountTo.setVisibility(View.GONE);
		}else{
			tvAmountFrom.setText(amountFrom);
			tvAmountTo.setText(amountTo);
			tvAmountFrom.setVisibility(View.VISIBLE);
			tvAmountTo.setVisibility(View.VISIBLE);
			tvAmount.setVisibility(View.GONE);
		}
		
		// Account names are shown exactly as passed in.
		TextView txtAccountFrom = (TextView)findViewById(R.id.Window_Notification_TransferSaved_TxtAccountFrom);
		txtAccountFrom.setText(BundleUtil.getString(getIntent(), KEY_ACCOUNT_FROM));
		
		TextView txtAccountTo = (TextView)findViewById(R.id.Window_Notification_TransferSaved_TxtAccountTo);
		txtAccountTo.setText(BundleUtil.getString(getIntent(), KEY_ACCOUNT_TO));
		
		// Each side's stored icon id is mapped separately through AccountIcon.getById to its
		// drawable resource.
		Integer accountIconIdFrom = BundleUtil.getInteger(getIntent(), KEY_ACCOUNT_ICON_ID_FROM);
		ImageView imgAccountIconFrom = (ImageView)findViewById(R.id.Window_Notification_TransferSaved_ImgAccountIconFrom);
		imgAccountIconFrom.setImageResource(AccountIcon.getById(accountIconIdFrom).getImageResource());
		
		Integer accountIconIdTo = BundleUtil.getInteger(getIntent(), KEY_ACCOUNT_ICON_ID_TO);
		ImageView imgAccountIconTo = (ImageView)findViewById(R.id.Window_Notification_TransferSaved_ImgAccountIconTo);
		imgAccountIconTo.setImageResource(AccountIcon.getById(accountIconIdTo).getImageResource());
	}
	
	private void assignButtons(){
		findViewById(R.id.Window_Notification_TransferSaved_BtnEdit).setOnClickListener(this);
		findViewById(R.id.Window_Notification_TransferSaved_BtnHide).setOnClickListener(this);
		findViewById(R.id.Window_Notification_TransferSaved_BtnAnotherTransaction).setOnClickListener(this);
	}
	
	private void initDateTimeBehavior(){
		DateTimeSelectorView btnDateTime = (DateTimeSelectorView)findViewById(R.id.Window_Notification_TransferSaved_DateTime);
		setupDateTimeSelector(btnDateTime);
	}

	@Override
	int getLayoutId() {
		return R.layout.window_notification_transfer_saved;
	}

	@Override
	public DateTime getTransactionDateTime() {
		return this.transactionDateTime;
	}
	
	/**
	 * Base hook for a date change: after the super call it keeps the new date, then saves it for
	 * the whole group under KEY_GROUP_ID in one business service call, so every transaction of the
	 * transfer gets the same date. Exceptions go to handleException, and the field keeps the new
	 * date even then.
	 */
	@Override
	protected void onDateTimeChangedByUser(DateTime transactionDateTime) {
		super.onDateTimeChangedByUser(transactionDateTime);
		this.transactionDateTime = transactionDateTime;
		
		try{
    		ID transactionGroupId = BundleUtil.getId(getIntent(), KEY_GROUP_ID);
    		getBusinessService().saveTransactionGroupPerformDate(transactionGroupId, this.transactionDateTime);
    	}catch(Exception e){
			handleException(e);
		}
	}

	@Override
	public void onClick(View view) {
		// Three independent checks; a view carries one id, so at most one branch runs.
		if(view.getId() == R.id.Window_Notification_TransferSaved_BtnEdit){
			getAnalyticsAgent().viewClicked("Edit");
			// The group id is copied from this intent to the editor under the same key name, and
			// the window then finishes.
			ID transactionGroupId = BundleUtil.getId(getIntent(), KEY_GROUP_ID);
			Intent intent = new Intent(this, TransactionEditorActivity.class);
			BundleUtil.put(intent, "KEY_GROUP_ID", transactionGroupId);
			startActivity(intent);
			this.finish();
		}
		
		if(view.getId() == R.id.Window_Notification_TransferSaved_BtnHide){
			getAnalyticsAgent().viewClicked("Hide");
			this.finish();
		}
		
		if(view.getId() == R.id.Window_Notification_TransferSaved_BtnAnotherTransaction){
			getAnalyticsAgent().viewClicked("Add another transaction");
			Intent intent = new Intent(this, TransactionWizardActivity.class);
			// The budget id is forwarded under the same key name, together with KEY_NO_COUNTER set
			// to true, before this window finishes.
			BundleUtil.put(intent, "KEY_BUDGET_ID", BundleUtil.getId(getIntent(), KEY_BUDGET_ID));
			BundleUtil.put(intent, "KEY_NO_COUNTER", true);
			startActivity(intent);
			this.finish();
		}
	}
}
