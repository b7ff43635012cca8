/*
 * Shows a confirmation dialog for a balance correction on one account, with the account ID and the
 * correction amount passed in as arguments. After the views are bound, the business service is
 * asked whether the correction is possible, and that answer picks one of two layouts. One layout
 * has a title, note, warning, and Cancel and Do-correction buttons. The other has a blocked
 * message, its own title and an OK button. Do correction applies the amount, shows a toast,
 * dismisses the dialog and finishes the hosting activity, so the whole flow closes.
 */
package com.pellalix.budget.app.ui.fragments.accounts.balancecorrection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.OnClick;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class BalanceCorrectionConfirmationDialogFragment extends AppDialogFragment {
    /**
     * Argument keys that whoever builds this dialog must fill; both values are read in onCreate.
     */
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    public static final String KEY_CORRECTION_AMOUNT = "KEY_CORRECTION_AMOUNT";
    private ID accountId;
    private BigDecimal balanceChange;
    @BindView(R.id.Dialog_BalanceCorrectionConfirmation_Btn_Ok)
    private View btnOk;
    @BindView(R.id.Dialog_BalanceCorrectionConfirmation_Btn_Cancel)
    private View btnCancel;
    @BindView(R.id.Dialog_BalanceCorrectionConfirmation_Btn_DoCorrection)
    private View btnDoCorrection;
    @BindView(R.id.Dialog_BalanceCorrectionConfirmation_Blocked)
    private View blocked;
    @BindView(R.id.Dialog_BalanceCorrectionConfirmation_TitleCanDo)
    private View titleCanDo;
    @BindView(R.id.Dialog_BalanceCorrectionConfirmation_TitleCannotDo)
    private View titleCannotDo;
    @BindView(R.id.Dialog_BalanceCorrectionConfirmation_Note)
    private View note;
    @BindView(R.id.Dialog_BalanceCorrectionConfirmation_Warning)
    private View warning;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Confirmation dialog");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_balance_correction_confirmation, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onViewCreated, so accountId is already set when the possibility check
        // runs.
        accountId = BundleUtil.getId(getArguments(), KEY_ACCOUNT_ID);
        balanceChange = BundleUtil.getDecimal(getArguments(), KEY_CORRECTION_AMOUNT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setCanDo or setCannotDo change their visibility. Listeners
        // are bound for every button, and the hidden ones simply cannot be clicked.
        ViewBinder.bindViews(this, view);
        ViewBinder.bindListeners(this, view);

        try {
            if (getBusinessService().isBalanceCorrectionPossible(accountId)) {
                setCanDo();
            } else {
                setCannotDo();
            }
        } catch (Exception e) {
            // A failing check is treated the same as a negative answer: the blocked layout is
            // shown and no error is reported.
            setCannotDo();
        }
    }

    /**
     * Only hides the views of the other layout, so the shown views keep the visibility given by
     * the layout file.
     */
    private void setCanDo() {
        blocked.setVisibility(View.GONE);
        btnOk.setVisibility(View.GONE);
        titleCannotDo.setVisibility(View.GONE);
        // listeners were bound earlier
    }

    /**
     * Mirror of setCanDo: hides the correction controls and leaves only the blocked message, its
     * title and OK.
     */
    private void setCannotDo() {
        warning.setVisibility(View.GONE);
        note.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnDoCorrection.setVisibility(View.GONE);
        titleCanDo.setVisibility(View.GONE);
        // listeners were bound earlier
    }

    @OnClick(R.id.Dialog_BalanceCorrectionConfirmation_Btn_Ok)
    private void onClickOk() {
        getAnalyticsAgent().viewClicked("OK");
        dismiss();
    }

    @OnClick(R.id.Dialog_BalanceCorrectionConfirmation_Btn_Cancel)
    private void onClickCancel() {
        getAnalyticsAgent().viewClicked("Cancel");
        dismiss();
    }

    @OnClick(R.id.Dialog_BalanceCorrectionConfirmation_Btn_DoCorrection)
    private void onClickDoCorrection() {
        getAnalyticsAgent().viewClicked("Do correction");
        try {
            // balanceChange is the signed difference to apply, not the new balance.
            getBusinessService().doBalanceCorrection(accountId, balanceChange);
            Toast.makeText(getActivity(), R.string.Dialog_ConfirmBalanceCorrection_ToastDone, Toast.LENGTH_SHORT)
                    .show();

            // Dismissing and then finishing the activity ends the wizard that hosts this dialog
            // once the correction succeeds.
            dismiss();
            getActivity().finish();
        } catch (Exception e) {
            // On failure the dialog stays open and the activity keeps running, so the user can
            // retry or cancel.
            handleException(e);
        }
    }
}
