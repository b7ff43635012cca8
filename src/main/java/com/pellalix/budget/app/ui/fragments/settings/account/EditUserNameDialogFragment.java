/*
 * Dialog that lets the user edit their first and last name. On first creation the fields are
 * filled from the business service's current user; after recreation the typed text and the
 * first-name error hint's visibility are restored from the saved bundle. Save sends both names to
 * the business service and closes the dialog only if that call succeeds. Cancel just closes it.
 * Analytics records the screen, both button clicks and text input in both fields.
 */
package com.pellalix.budget.app.ui.fragments.settings.account;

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
import com.pellalix.budget.businessobjects.MyUser;
import com.pellalix.budget.businessservices.ex.RemoteException;

public class EditUserNameDialogFragment extends AppDialogFragment
        implements View.OnClickListener {

    /**
     * Bundle keys for the dialog's own state; onSaveInstanceState writes under them and
     * onCreateView reads them back, so both sides must use the same key.
     */
    private static final String KEY_FIRST_NAME = "KEY_FIRST_NAME";
    private static final String KEY_FIRST_NAME_ERROR_VISIBLE = "KEY_FIRST_NAME_ERROR_VISIBLE";
    private static final String KEY_LAST_NAME = "KEY_LAST_NAME";

    private EditText edtFirstName;
    /**
     * Hint shown under the first-name field when Save is pressed with no usable first name; its
     * visibility is part of the saved state.
     */
    private View errHintFirstName;

    private EditText edtLastName;


    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Edit my user name dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            View root = inflater.inflate(R.layout.dialog_edit_user_name, container, false);

            edtFirstName = root.findViewById(R.id.Dialog_EditUserName_FirstNameEditText);
            errHintFirstName = root.findViewById(R.id.Dialog_EditUserName_FirstNameErrorHint);

            edtLastName = root.findViewById(R.id.Dialog_EditUserName_LastNameEditText);

            root.findViewById(R.id.AccountSettings_Item_UserName_Dialog_Btn_Save).setOnClickListener(this);
            root.findViewById(R.id.AccountSettings_Item_UserName_Dialog_Btn_Cancel).setOnClickListener(this);

            // A null bundle means a fresh dialog, so values come from the stored user; otherwise
            // they come from the bundle, so text the user typed before a rotation is not
            // overwritten with the stored name.
            if (savedInstanceState == null) {
                MyUser myUser = getBusinessService().getMyUser();
                edtFirstName.setText(myUser.getFirstName());
                edtLastName.setText(myUser.getLastName());
                // Only on fresh creation, so a recreated dialog does not move the cursor the user
                // left elsewhere.
                EditTextUtil.focusAndMoveCursorToEnd(edtFirstName);
            } else {
                BundleState.restoreState(savedInstanceState, KEY_FIRST_NAME, edtFirstName);
                BundleState.restoreState(savedInstanceState, KEY_LAST_NAME, edtLastName);

                BundleState.restoreVisibility(savedInstanceState, KEY_FIRST_NAME_ERROR_VISIBLE, errHintFirstName);
            }

            return root;

        } catch (Exception e) {
            return errorView(inflater, container, e);
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Added here rather than in onCreateView, after the fields have been filled and the
        // framework has restored view state, so those programmatic text changes reach no watcher.
        edtFirstName.addTextChangedListener(new ErrorHintTextWatcher(errHintFirstName));

        getAnalyticsCommons().listenForTextInput("First name", edtFirstName);
        getAnalyticsCommons().listenForTextInput("Last name", edtLastName);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        BundleState.saveState(outState, KEY_FIRST_NAME, edtFirstName);
        BundleState.saveState(outState, KEY_LAST_NAME, edtLastName);

        BundleState.saveVisibility(outState, KEY_FIRST_NAME_ERROR_VISIBLE, errHintFirstName);
    }

    @Override
    public void onClick(View v) {

        // The Save and Cancel checks are two separate ifs on the view id; a click on any other
        // view does nothing.
        if (v.getId() == R.id.AccountSettings_Item_UserName_Dialog_Btn_Save) {

            getAnalyticsAgent().viewClicked("Save");

            String firstName = EditTextUtil.getTextAsString(edtFirstName);
            String lastName = EditTextUtil.getTextAsString(edtLastName);

            // A null first name from EditTextUtil.getTextAsString blocks the save and only shows
            // the hint. The last name is passed on as returned, even if null.
            if (firstName != null) {

                try {
                    getBusinessService().saveNewUserName(firstName, lastName);
                    dismiss();
                } catch (RemoteException e) {
                    handleException(e);
                }

            } else {
                errHintFirstName.setVisibility(View.VISIBLE);
            }

        }

        if (v.getId() == R.id.AccountSettings_Item_UserName_Dialog_Btn_Cancel) {
            getAnalyticsAgent().viewClicked("Cancel");
            dismiss();
        }

    }

}
