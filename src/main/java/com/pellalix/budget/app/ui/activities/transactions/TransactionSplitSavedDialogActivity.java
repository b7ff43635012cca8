/*
 * Shows a confirmation window after a split transaction is saved, filling its texts and account
 * icon from intent extras stored under the KEY_ constants. onCreateDone fills the views, wires the
 * Hide and Add another transaction buttons, restores the transaction date and then hands the date
 * selector to the base class. When the user picks a new date, it is kept in transactionDateTime
 * and saved for every transaction id passed in the intent. Either button closes the window, and
 * Add another transaction first opens the transaction wizard.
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

import java.util.List;

import org.joda.time.DateTime;

public class TransactionSplitSavedDialogActivity extends TransactionSavedBalloonActivity implements View.OnClickListener {
	/**
	 * Date behind the selector: set in onCreateDone, returned by getTransactionDateTime and
	 * replaced on each user change.
	 */
	private DateTime transactionDateTime;
	
	/**
	 * Intent extra keys; the launching code must put values under these exact strings, since
	 * fillData and onDateTimeChangedByUser read them back by the same names.
	 */
	public static final String KEY_TRANSACTIONS_COUNT = "KEY_TRANSACTIONS_COUNT";
	public static final String KEY_TRANSACTION_IDS = "KEY_TRANSACTION_IDS";
	public static final String KEY_DATE_TIME = "KEY_DATE_TIME";
	
	public static final String KEY_AMOUNT = "KEY_AMOUNT";
	public static final String KEY_TRANSACTION_KIND_NAME = "KEY_TRANSACTION_KIND_NAME";

	public static final String KEY_ACCOUNT_NAME = "KEY_ACCOUNT_NAME";
	public static final String KEY_ACCOUNT_ICON_ID = "KEY_ACCOUNT_ICON_ID";
	public static final String KEY_ACCOUNT_BALANCE = "KEY_ACCOUNT_BALANCE";

	@Override
	protected void onCreateDone(Bundle savedInstanceState) {
		fillData();
		assignButtons();
		
		// A fresh start reads the date from the launching intent, while a recreated activity reads
		// it from the saved state under the same key, so the restored value depends on what was
		// put in that bundle.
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
		return factory.createForScreen("Transaction split saved balloon");
	}

	private void fillData() {
		TextView txtHeader = (TextView)findViewById(R.id.Window_Notification_TransactionSplitSaved_TxtHeader);
		// The saved count is turned into text and inserted into the header format string, e.g. a
		// count of 3 passes "3".
		txtHeader.setText(getString(R.string.Window_Notification_TransactionSplitSaved_Header,
				String.valueOf(BundleUtil.getInteger(getIntent(), KEY_TRANSACTIONS_COUNT))));
		
		//Transaction text
		TextView txtAmount = (TextView)findViewById(R.id.Window_Notification_TransactionSplitSaved_TxtAmount);
		// Amount, kind name and account name arrive as ready display strings and are shown
		// unchanged.
		txtAmount.setText(BundleUtil.getString(getIntent(), KEY_AMOUNT));
		
		TextView txtKindName = (TextView)findViewById(R.id.Window_Notification_TransactionSplitSaved_TxtKindName);
		txtKindName.setText(BundleUtil.getString(getIntent(), KEY_TRANSACTION_KIND_NAME));

		//Account
		TextView txtAccountName = (TextView)findViewById(R.id.Window_Notification_TransactionSplitSaved_TxtAccountName);
		txtAccountName.setText(BundleUtil.getString(getIntent(), KEY_ACCOUNT_NAME));
		
		Integer accountIconId = BundleUtil.getInteger(getIntent(), KEY_ACCOUNT_ICON_ID);
		ImageView imgAccountIcon = (ImageView)findViewById(R.id.Window_Notification_TransactionSplitSaved_ImgAccountIcon);
		// The stored icon id is mapped through AccountIcon.getById to its drawable resource.
		imgAccountIcon.setImageResource(AccountIcon.getById(accountIconId).getImageResource());
		
		TextView txtAccountBalance = (TextView)findViewById(R.id.Window_Notification_TransactionSplitSaved_TxtAccountBalance);
		// The balance arrives preformatted as a string and is placed into the TransactionSaved
		// balance format resource.
		txtAccountBalance.setText(getString(
				R.string.Window_Notification_TransactionSaved_AccountBalance,
				BundleUtil.getString(getIntent(), KEY_ACCOUNT_BALANCE)));
	}
	
	private void assignButtons(){
		findViewById(R.id.Window_Notification_TransactionSplitSaved_BtnHide).setOnClickListener(this);
		findViewById(R.id.Window_Notification_TransactionSplitSaved_BtnAnotherTransaction).setOnClickListener(this);
	}
	
	private void initDateTimeBehavior(){
		DateTimeSelectorView btnDateTime = (DateTimeSelectorView)findViewById(R.id.Window_Notification_TransactionSplitSaved_DateTime);
		setupDateTimeSelector(btnDateTime);
	}

	@Override
	int getLayoutId() {
		return R.layout.window_notification_transaction_split_saved;
	}

	@Override
	public DateTime getTransactionDateTime() {
		return this.transactionDateTime;
	}
	
	/**
	 * Base hook for a date change: after the super call it keeps the new date, then writes it to
	 * every transaction id listed under KEY_TRANSACTION_IDS in one business service call. Any
	 * exception goes to handleException instead of escaping the callback, and the field keeps the
	 * new date even then.
	 */
	@Override
	protected void onDateTimeChangedByUser(DateTime transactionDateTime) {
		super.onDateTimeChangedByUser(transactionDateTime);
		this.transactionDateTime = transactionDateTime;
		
		try{
    		List<ID> transactionRecordsIds = BundleUtil.getIdList(getIntent(), KEY_TRANSACTION_IDS);
    		getBusinessService().saveTransactionListPerformDate(transactionRecordsIds, this.transactionDateTime);
    	}catch(Exception e){
			handleException(e);
		}
	}

	@Override
	public void onClick(View view) {
		// Two independent checks; a view carries one id, so at most one branch runs.
		if(view.getId() == R.id.Window_Notification_TransactionSplitSaved_BtnHide){
			getAnalyticsAgent().viewClicked("Hide");
			this.finish();
		}
		
		if(view.getId() == R.id.Window_Notification_TransactionSplitSaved_BtnAnotherTransaction){
			getAnalyticsAgent().viewClicked("Add another transaction");
			Intent intent = new Intent(this, TransactionWizardActivity.class);
			// The wizard gets KEY_NO_COUNTER set to true, and this window then finishes so only
			// the wizard stays open.
			BundleUtil.put(intent, "KEY_NO_COUNTER", true);
			startActivity(intent);
			this.finish();
		}
	}
}
