/*
 * Shows a dialog that creates a new budget item or edits an existing one, covering its name, its
 * parent and a deleted flag. onCreate reads the budget, item and type ids from the arguments and
 * gets the Controller. onCreateView picks create mode when the item id is null and edit mode
 * otherwise, then loads the item and the candidate parents through the Controller. onClick turns
 * Save, Cancel and Delete clicks into Controller calls. The name, the checkbox, the error hint and
 * the selected parent key survive recreation through the saved instance state.
 */
package com.pellalix.budget.app.ui.fragments.budgets.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.ui.adapters.budgetitem.BudgetItemsListAdapter;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.utils.BundleState;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.EditTextUtil;
import com.pellalix.budget.app.utils.view.ErrorHintTextWatcher;
import com.pellalix.budget.businessobjects.list.BudgetItemInfo;
import com.pellalix.budget.businessservices.businessdto.BudgetItemUpdate;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.common.collections.expandablelist.ExpandableListItem;
import com.pellalix.budget.core.id.ID;

public class EditBudgetItemDialogFragment extends AppDialogFragment implements View.OnClickListener {

	/**
	 * Argument keys the caller sets; a null item id puts the dialog in create mode, and the last
	 * key limits the parent list to actual items.
	 */
	public static final String KEY_TYPE_ID = "KEY_TYPE_ID";
	public static final String KEY_BUDGET_ITEM_ID = "KEY_BUDGET_ITEM_ID";
	public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
	public static final String KEY_SHOW_ONLY_ACTUAL_PARENTS = "KEY_SHOW_ONLY_ACTUAL_PARENTS";
	/**
	 * Keys used only in the saved instance state, never in the arguments.
	 */
	private static final String KEY_PARENT_ID = "KEY_PARENT_ID";
	private static final String KEY_NAME = "KEY_NAME";
	private static final String KEY_IS_ACTUAL = "KEY_IS_ACTUAL";
	private static final String KEY_NAME_ERROR = "KEY_NAME_ERROR";

	private ID budgetId;
	private ID budgetItemId;
	private int typeId;
	private EditText edtName;
	private View nameErrorHint;
	private Spinner parentSpinner;
	private CheckBox chkIsDeleted;

	private BudgetItemsListAdapter parentAdapter;

	private EditBudgetItemDialogFragment.Controller controller;
	/**
	 * These flags are read only in onCreateView and are not written to the saved state, so a
	 * recreated fragment starts again from these defaults.
	 */
	private boolean isCanDeleteRestore = true;
	private boolean isCanDelete = false;

	public EditBudgetItemDialogFragment() {
	}

	public void setCanDeleteRestore(boolean canDeleteRestore) {
		this.isCanDeleteRestore = canDeleteRestore;
	}

	public void setCanDelete(boolean canDelete) {
		this.isCanDelete = canDelete;
	}

	@Override
	public Class<? extends ComponentController> getDefaultControllerClass() {
		return EditBudgetItemDialogFragmentDefaultControllerImpl.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The controller must be set before onCreateView, which calls it to load the item and the
		// parents.
		controller = (Controller) obtainController();

		budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
		budgetItemId = BundleUtil.getId(getArguments(), KEY_BUDGET_ITEM_ID);
		typeId = BundleUtil.getInteger(getArguments(), KEY_TYPE_ID);
	}

	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
		return analyticsFactory.createForScreen("Edit budget item dialog");
	}

	private boolean isShowOnlyActualParents() {
		return BundleUtil.getBoolean(getArguments(), KEY_SHOW_ONLY_ACTUAL_PARENTS, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// The view is inflated with no parent, using the activity's inflater rather than the
			// one passed in.
			View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_budget_item, null);
			v.findViewById(R.id.Dialog_EditBudgetNameDesc_Btn_Save).setOnClickListener(this);
			v.findViewById(R.id.Dialog_EditBudgetNameDesc_Btn_Cancel).setOnClickListener(this);
			parentSpinner = (Spinner) v.findViewById(R.id.Dialog_EditBudgetItem_ParentSpinner);
			nameErrorHint = v.findViewById(R.id.Dialog_EditBudgetItem_NameErrorHint);

			edtName = (EditText) v.findViewById(R.id.Dialog_EditBudgetItem_Name);
			chkIsDeleted = (CheckBox) v.findViewById(R.id.Dialog_EditBudgetItem_IsDeleted);

			String nameStr = "";
			boolean isActual = true;

			// In create mode the name starts empty and isActual starts true; the deleted checkbox
			// and the Delete button are hidden because there is nothing to delete yet.
			if (budgetItemId == null) {
				((TextView) v.findViewById(R.id.Dialog_EditBudgetNameDesc_Title))
						.setText(R.string.Dialog_EditCategory_TitleNew);
				chkIsDeleted.setVisibility(View.GONE);
				v.findViewById(R.id.Dialog_EditBudgetNameDesc_Btn_Delete).setVisibility(View.GONE);
			} else {
				// Delete gets a listener only when deletion was allowed; otherwise the button is
				// hidden, so onClick can't see its id.
				if (isCanDelete) {
					v.findViewById(R.id.Dialog_EditBudgetNameDesc_Btn_Delete).setOnClickListener(this);
				} else {
					v.findViewById(R.id.Dialog_EditBudgetNameDesc_Btn_Delete).setVisibility(View.GONE);
				}

				((TextView) v.findViewById(R.id.Dialog_EditBudgetNameDesc_Title))
						.setText(R.string.Dialog_EditCategory_TitleEdit);

				BudgetItemInfo budgetItemInfo = controller.getBudgetItemInfo(budgetItemId);
				nameStr = budgetItemInfo.getName();
				isActual = budgetItemInfo.isActual();

				// The listener only reports to analytics; the checked state itself is read when
				// Save is pressed.
				if (isCanDeleteRestore) {
					chkIsDeleted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							getAnalyticsAgent().switchChecked("Is actual", isChecked);
						}
					});
				} else {
					chkIsDeleted.setVisibility(View.GONE);
				}

			}

			parentAdapter = new BudgetItemsListAdapter(getBusinessService().getAmountFormatter());
			ExpandableList<ListBudgetItem, ID> parentItemsRaw;
			// The parent choices depend on the mode: a new item gets the items of its budget and
			// type, and an existing item gets the list the Controller offers for that item.
			if (budgetItemId == null)
				parentItemsRaw = controller.getBudgetItemsForView(budgetId, typeId, isShowOnlyActualParents());
			else
				parentItemsRaw = controller.getBudgetItemsForParent(budgetItemId, isShowOnlyActualParents());

			// The string passed here is the label for the root entry of the spinner.
			parentAdapter
					.setItemsSpinner(parentItemsRaw, getString(R.string.Dialog_EditCategory_ParentRootSpinnerItemName));
			parentSpinner.setAdapter(parentAdapter);

			// On a fresh start the widgets get the loaded values; the checkbox shows the opposite
			// of isActual, so an item with isActual false appears checked.
			if (savedInstanceState == null) {
				chkIsDeleted.setChecked(!isActual);
				edtName.setText(nameStr);
				EditTextUtil.focusAndMoveCursorToEnd(edtName);

				if (budgetItemId != null) {
					BudgetItemInfo budgetItemInfo = controller.getBudgetItemInfo(budgetItemId);

					// If the stored parent is not in the list, the selection falls back to
					// position 0; an item with no parent keeps the spinner's default selection.
					if (budgetItemInfo.getParentId() != null) {
						ExpandableListItem itemInfo = parentAdapter
								.findItemByKey(budgetItemInfo.getParentId());

						int position = itemInfo != null ? itemInfo.listPosition(0) : 0;
						parentSpinner.setSelection(position);
					}
				}


			} else {
				// After recreation the widgets come from the bundle, and the parent is found again
				// by its saved key rather than by its position.
				BundleState.restoreState(savedInstanceState, KEY_NAME, edtName);
				BundleState.restoreState(savedInstanceState, KEY_IS_ACTUAL, chkIsDeleted);
				BundleState.restoreVisibility(savedInstanceState, KEY_NAME_ERROR, nameErrorHint);

				ID parentId = BundleUtil.getId(savedInstanceState, KEY_PARENT_ID);
				if (parentId != null) {
					int selection = parentAdapter.findItemByKey(parentId).listPosition(0);
					parentSpinner.setSelection(selection);
				}
			}

			getAnalyticsCommons().listenForTextInput("Budget item name", edtName);
			getAnalyticsCommons().listenForDropdown("Parent", parentSpinner);

			return v;
		} catch (Exception e) {
			// Any failure, including a RemoteException from the Controller, replaces the dialog
			// content with an error view.
			return errorView(inflater, container, e);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// The watcher is added here, after onCreateView has already set or restored the name text,
		// so those earlier text changes happen before it exists.
		edtName.addTextChangedListener(new ErrorHintTextWatcher(nameErrorHint));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the key of the selected parent, which onCreateView maps back to a spinner position
		// after the list is rebuilt.
		BundleUtil
				.put(outState, KEY_PARENT_ID, parentAdapter.getItemAt(parentSpinner.getSelectedItemPosition()).getKey());
		BundleState.saveState(outState, KEY_NAME, edtName);
		BundleState.saveState(outState, KEY_IS_ACTUAL, chkIsDeleted);
		BundleState.saveVisibility(outState, KEY_NAME_ERROR, nameErrorHint);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.Dialog_EditBudgetNameDesc_Btn_Save) {
			String name = EditTextUtil.getTextAsString(edtName);
			// A null name shows the error hint and leaves the dialog open instead of saving.
			if (name != null) {
				BudgetItemUpdate item = new BudgetItemUpdate();
				item.budgetId = budgetId;
				item.name = name;
				item.typeId = typeId;
				// A null id tells the save that this is a new item.
				item.id = budgetItemId;

				if (item.id == null) {
					getAnalyticsAgent().viewClicked("Save", "New item");
				} else {
					getAnalyticsAgent().viewClicked("Save", "Edit item");
				}

				item.parentId =
						parentAdapter.getItemAt(parentSpinner.getSelectedItemPosition())
								.getKey();
				// The stored flag is the inverse of the checkbox: checked means the item is not
				// actual.
				item.isActual = !chkIsDeleted.isChecked();

				// The dialog closes only after the save succeeds; on a RemoteException it stays
				// open and the error goes to handleException.
				try {
					controller.saveBudgetItem(item);
					dismiss();
				} catch (RemoteException e) {
					handleException(e);
				}
			} else {
				getDialog().findViewById(R.id.Dialog_EditBudgetItem_NameErrorHint).setVisibility(View.VISIBLE);
			}
		}

		if (v.getId() == R.id.Dialog_EditBudgetNameDesc_Btn_Cancel) {
			getAnalyticsAgent().viewClicked("Cancel");
			dismiss();
		}

		// Delete always uses the id of the item being edited, because its listener is only set in
		// edit mode.
		if (v.getId() == R.id.Dialog_EditBudgetNameDesc_Btn_Delete) {
			getAnalyticsAgent().viewClicked("Delete");
			try {
				controller.deleteBudgetItem(budgetItemId);
				dismiss();
			} catch (RemoteException e) {
				handleException(e);
			}
		}
	}

	// Controller
	public interface Controller extends ComponentController<EditBudgetItemDialogFragment> {
		/**
		 * Called up to twice while building an edit view: once for the name and flag, and once
		 * more for the parent on a fresh start.
		 */
		BudgetItemInfo getBudgetItemInfo(ID budgetItemId) throws RemoteException;

		/**
		 * Supplies the parent list in create mode.
		 */
		ExpandableList<ListBudgetItem, ID> getBudgetItemsForView(ID budgetId, int typeId, boolean onlyActualParents)
				throws RemoteException;

		/**
		 * Supplies the parent list in edit mode, given the id of the item being edited.
		 */
		ExpandableList<ListBudgetItem, ID> getBudgetItemsForParent(ID budgetItemId, boolean onlyActualParents)
				throws RemoteException;

		/**
		 * The item's id is null for a new item and set for an edit.
		 */
		void saveBudgetItem(BudgetItemUpdate item) throws RemoteException;

		void deleteBudgetItem(ID budgetItemId) throws RemoteException;
	}

}
