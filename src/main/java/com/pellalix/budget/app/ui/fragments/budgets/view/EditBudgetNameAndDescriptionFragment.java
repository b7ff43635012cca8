/*
 * Shows a dialog for editing one budget's name and description, where the budget is picked by an
 * id string passed in the fragment arguments. On first creation the fields are filled from the
 * business service; after recreation they come back from the saved bundle instead, along with
 * whether the name error hint was shown. Save builds an update entity from both fields and
 * dismisses only if the service call succeeds, while Cancel just dismisses.
 */
package com.pellalix.budget.app.ui.fragments.budgets.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.utils.BundleState;
import com.pellalix.budget.app.utils.EditTextUtil;
import com.pellalix.budget.app.utils.view.ErrorHintTextWatcher;
import com.pellalix.budget.businessobjects.BudgetInfo;
import com.pellalix.budget.businessservices.businessdto.UpdateBudgetNameDescEntity;
import com.pellalix.budget.core.id.ID;

public class EditBudgetNameAndDescriptionFragment extends AppDialogFragment implements View.OnClickListener {

    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_DESCRIPTION = "KEY_DESCRIPTION";
    private static final String KEY_NAME_ERROR_VISIBLE = "KEY_NAME_ERROR_VISIBLE";
    private ID mBudgetId;

    private EditText budgetNameEditText;
    private View budgetNameErrorHint;
    private EditText budgetDescriptionEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold KEY_BUDGET_ID as a string; ViewBudgetFragment puts it there
        // using budgetId.toString(), which this parses back.
        mBudgetId = ID.fromString(getArguments().getString(KEY_BUDGET_ID));
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Edit budget name dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_budget_name_desc, container, false);

        budgetNameEditText = (EditText) view.findViewById(R.id.Dialog_EditBudgetNameDesc_NameEditText);
        budgetNameErrorHint = view.findViewById(R.id.Dialog_EditBudgetNameDesc_NameErrorHint);
        budgetDescriptionEditText = (EditText) view.findViewById(R.id.Dialog_EditBudgetNameDesc_DescriptionEditText);

        // A null bundle means a fresh dialog, so stored values are loaded. Otherwise the user's
        // unsaved edits are restored, and reloading from the service would overwrite them.
        if (savedInstanceState == null) {
            try {
                BudgetInfo budget = getBusinessService().getBudgetById(mBudgetId);
                budgetNameEditText.setText(budget.getName());
                budgetDescriptionEditText.setText(budget.getDescription());
                EditTextUtil.focusAndMoveCursorToEnd(budgetNameEditText);
            } catch (Exception ex) {
                handleException(ex);
                getActivity().finish();
                return null;
            }
        } else {
            BundleState.restoreState(savedInstanceState, KEY_NAME, budgetNameEditText);
            BundleState.restoreState(savedInstanceState, KEY_DESCRIPTION, budgetDescriptionEditText);
            BundleState.restoreVisibility(savedInstanceState, KEY_NAME_ERROR_VISIBLE, budgetNameErrorHint);
        }

        // Both buttons send clicks to this fragment's onClick, which tells them apart by view id.
        view.findViewById(R.id.Dialog_EditBudgetNameDesc_Btn_Save).setOnClickListener(this);
        view.findViewById(R.id.Dialog_EditBudgetNameDesc_Btn_Cancel).setOnClickListener(this);

        getAnalyticsCommons().listenForTextInput("Name", budgetNameEditText);
        getAnalyticsCommons().listenForTextInput("Description", budgetDescriptionEditText);

        return view;

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Android calls onViewStateRestored after onCreateView, so the text has already been
        // filled or restored when this watcher is attached.
        budgetNameEditText.addTextChangedListener(new ErrorHintTextWatcher(budgetNameErrorHint));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreateView, so the text and the error hint's
        // visibility survive recreation.
        BundleState.saveState(outState, KEY_NAME, budgetNameEditText);
        BundleState.saveState(outState, KEY_DESCRIPTION, budgetDescriptionEditText);
        BundleState.saveVisibility(outState, KEY_NAME_ERROR_VISIBLE, budgetNameErrorHint);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Dialog_EditBudgetNameDesc_Btn_Save) {
            getAnalyticsAgent().viewClicked("Save");

            String name = EditTextUtil.getTextAsString(budgetNameEditText);
            String desc = EditTextUtil.getTextAsString(budgetDescriptionEditText);

            // A null name leaves the dialog open and only shows the error hint. The description is
            // sent as returned, even if null.
            if (name != null) {
                UpdateBudgetNameDescEntity entity = new UpdateBudgetNameDescEntity();
                entity.id = mBudgetId;
                entity.name = name;
                entity.description = desc;

                try {
                    getBusinessService().updateBudgetNameDesc(entity);
                    // The dialog is dismissed only after the update returns. On an exception it
                    // stays open with the user's input, so Save can be pressed again.
                    dismiss();
                } catch (Exception ex) {
                    handleException(ex);
                }
            } else {
                budgetNameErrorHint.setVisibility(View.VISIBLE);
            }
        }

        if (v.getId() == R.id.Dialog_EditBudgetNameDesc_Btn_Cancel) {
            getAnalyticsAgent().viewClicked("Cancel");
            dismiss();
        }
    }
}
