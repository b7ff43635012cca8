/*
 * A dialog that cannot be cancelled and edits the BudgetItemSettings for the budget and
 * transaction type given in its arguments. The settings are loaded in onViewCreated, and the
 * dialog dismisses itself if loading fails. Each switch toggle and each plus or minus click
 * updates the settings and saves at once. refreshView then redraws the buttons, the count and the
 * text colours from the settings. OK saves too, and notifies the fragment whose tag was passed in,
 * if that fragment implements OnMostUsedItemsSettingsChangedListener.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.budgetitem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardSettings;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.core.id.ID;

public class ChooserItemsSettingsDialog extends AppDialogFragment
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
	public static final String KEY_TRANSACTION_TYPE_ID = "KEY_TRANSACTION_TYPE_ID";
	public static final String KEY_LISTENER_FRAGMENT_TAG = "KEY_LISTENER_FRAGMENT_TAG";

	private Button btnMinus;
	private TextView viewNumberValues;
	private Button btnPlus;
	private BudgetItemSettings settings;
	private TextView messageView;

	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
		return analyticsFactory.createForScreen("Most used items settings dialog");
	}

	@Override
	public void onCreate(Bundle arguments) {
		super.onCreate(arguments);

		// Back presses and outside touches do not close it, so it closes only through OK or a
		// failed load; OK is the only path that notifies the listener fragment.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_chooser_items_settings, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ID budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
		int transactionTypeId = BundleUtil.getInteger(getArguments(), KEY_TRANSACTION_TYPE_ID);
		try {
			// If loading fails, the dialog closes, since the calls below depend on settings being set.
			TransactionWizardSettings wizardSettings = getBusinessService().getTransactionWizardSettings(budgetId);
			settings = wizardSettings.getBudgetItemSettings(transactionTypeId);
		} catch (Exception e) {
			Log.getInstance().warning(e);
			dismiss();
			return;
		}

		messageView = (TextView) findView(view, R.id.Dialog_ChooserItemsSettings_MostUsedItems_Text);
		btnMinus = (Button) findView(view, R.id.Dialog_ChooserItemsSettings_Btn_Minus);
		btnPlus = (Button) findView(view, R.id.Dialog_ChooserItemsSettings_Btn_Plus);
		viewNumberValues = (TextView) findView(view, R.id.Dialog_ChooserItemsSettings_ViewNumberValues);
		SwitchCompat switchMostUsedItems = (SwitchCompat) findView(view, R.id.Dialog_ChooserItemsSettings_MostUsedItems_SwitchTitle);

		btnPlus.setOnClickListener(this);
		btnMinus.setOnClickListener(this);
		findView(view, R.id.Dialog_ChooserItemsSettings_Btn_Ok).setOnClickListener(this);

		// The checked state is set before the listener is attached, so this initial value does not
		// fire onCheckedChanged and cause a save.
		switchMostUsedItems.setChecked(settings.isMostUsedItemsEnabled());
		refreshView();

		switchMostUsedItems.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		settings.setMostUsedItemsEnabled(isChecked);
		// Each toggle is saved immediately, not when OK is pressed.
		settings.save();

		refreshView();
	}

	private void refreshView() {
		boolean enabled = settings.isMostUsedItemsEnabled();

		// When the feature is off, both buttons stay disabled whatever the count is. When it is
		// on: at 3, minus is off (3 > 3 is false) and plus is on; at 10, minus is on and plus is
		// off.
		boolean canMinus = false;
		boolean canPlus = false;

		if (enabled) {
			canMinus = settings.getNumberOfMostUsedItems() > BudgetItemSettings.MIN_ITEMS_ALLOWED;
			canPlus = settings.getNumberOfMostUsedItems() < BudgetItemSettings.MAX_ITEMS_ALLOWED;
		}

		btnMinus.setEnabled(canMinus);
		if (canMinus) {
			btnMinus.setBackgroundResource(R.drawable.btn_accent);
		} else {
			btnMinus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.App_Gray));
		}

		btnPlus.setEnabled(canPlus);
		if (canPlus) {
			btnPlus.setBackgroundResource(R.drawable.btn_accent);
		} else {
			btnPlus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.App_Gray));
		}

		// The count is shown even while the feature is off; only its colour changes below.
		viewNumberValues.setText(String.valueOf(settings.getNumberOfMostUsedItems()));

		if (enabled) {
			messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.Text_Primary));
			viewNumberValues.setTextColor(ContextCompat.getColor(getContext(), R.color.Text_Primary));
		} else {
			messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.Text_Disabled));
			viewNumberValues.setTextColor(ContextCompat.getColor(getContext(), R.color.Text_Disabled));
		}
	}

	@Override
	public void onClick(View v) {
		// The count is not clamped here; it stays within 3 to 10 because refreshView disables the
		// buttons at the bounds. For example, 4 minus 1 gives 3, and minus is then disabled.
		int numberOfUsedItems = settings.getNumberOfMostUsedItems();

		switch (v.getId()) {
			case R.id.Dialog_ChooserItemsSettings_Btn_Minus:
				numberOfUsedItems = numberOfUsedItems - 1;
				break;
			case R.id.Dialog_ChooserItemsSettings_Btn_Plus:
				numberOfUsedItems = numberOfUsedItems + 1;
				break;
			// Dismisses first, then notifies the listener, then falls through to the save below
			// with the count unchanged.
			case R.id.Dialog_ChooserItemsSettings_Btn_Ok: {
				dismiss();
				String fragmentTag = BundleUtil.getString(getArguments(), KEY_LISTENER_FRAGMENT_TAG);
				// If no fragment has that tag, or the fragment does not implement the interface,
				// no one is notified.
				Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
				if (fragment instanceof OnMostUsedItemsSettingsChangedListener) {
					OnMostUsedItemsSettingsChangedListener listener = (OnMostUsedItemsSettingsChangedListener) fragment;
					listener.onMostUsedItemsSettingsChanged();
				}
				break;
			}
		}

		// For OK the count is unchanged here, so this simply stores the current values again.
		settings.setNumberOfMostUsedItems(numberOfUsedItems);
		settings.save();

		refreshView();
	}


	/**
	 * Implemented by the fragment whose tag is passed under KEY_LISTENER_FRAGMENT_TAG; it is
	 * called when OK is pressed.
	 */
	public interface OnMostUsedItemsSettingsChangedListener {
		void onMostUsedItemsSettingsChanged();
	}
}
