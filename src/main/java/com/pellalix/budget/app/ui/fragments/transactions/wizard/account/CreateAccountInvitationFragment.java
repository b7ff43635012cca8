/*
 * Shows a dialog inviting the user to create an account, with Create, Cancel and Why buttons. The
 * screen that opened it stores its own fragment tag in the arguments, and Create or Cancel looks
 * that fragment up by tag and calls it through OnCreateAccountListener before dismissing. Why
 * opens an explainer dialog on top and leaves this one showing. The dialog cannot be cancelled, so
 * only the buttons close it.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.ui.activities.account.AccountExplainerDialogFragment;
import com.pellalix.budget.app.ui.utils.span.SpanUtils;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.ui.OnClick;
import com.pellalix.budget.app.utils.ui.ViewBinder;

public class CreateAccountInvitationFragment extends AppDialogFragment {

    public static final String KEY_LISTENER_FRAGMENT_TAG = "KEY_LISTENER_FRAGMENT_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog, so the user has to choose
        // Create or Cancel.
        setCancelable(false);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Create account invitation");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_transaction_wizard_invitation_create_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners are bound once the view exists, which the @OnClick-annotated methods below
        // need in order to receive clicks.
        ViewBinder.bindListeners(this, view);
        final TextView whyTextView = (TextView) findView(view, R.id.Fragment_Dialog_CreateAccountInvitation_Btn_Why);
        // The Why control is underlined to mark it as a link-like action.
        SpanUtils.makeUnderlined(whyTextView);
    }

    @OnClick(R.id.Fragment_Dialog_CreateAccountInvitation_Btn_Create)
    private void onClickCreate(){
        getAnalyticsAgent().viewClicked("Create");
        // The tag stored by the opening fragment is read on every click rather than kept in a
        // field.
        final String listenerFragmentTag = BundleUtil.getString(getArguments(), KEY_LISTENER_FRAGMENT_TAG);
        final OnCreateAccountListener listener = (OnCreateAccountListener) getFragmentManager().findFragmentByTag(listenerFragmentTag);
        // If no fragment has that tag, nothing happens and the dialog stays open. Dismissing after
        // the callback keeps the dialog up until the listener has acted.
        if (listener != null){
            listener.onCreateAccountAccepted();
            dismiss();
        }
    }

    @OnClick(R.id.Fragment_Dialog_CreateAccountInvitation_Btn_Cancel)
    private void onClickCancel(){
        getAnalyticsAgent().viewClicked("Cancel");
        final String listenerFragmentTag = BundleUtil.getString(getArguments(), KEY_LISTENER_FRAGMENT_TAG);
        final OnCreateAccountListener listener = (OnCreateAccountListener) getFragmentManager().findFragmentByTag(listenerFragmentTag);
        // Same lookup as Create; the listener's reject handler runs before this dialog is
        // dismissed.
        if (listener != null){
            listener.onCreateAccountRejected();
            dismiss();
        }
    }

    @OnClick(R.id.Fragment_Dialog_CreateAccountInvitation_Btn_Why)
    private void onClickWhy(){
        getAnalyticsAgent().viewClicked("Why");
        // The explainer is shown as a separate dialog, so this invitation stays underneath it.
        new AccountExplainerDialogFragment().show(getFragmentManager(), "ACCOUNT_EXPLAINER");
    }

    /**
     * Implemented by the fragment whose tag is passed in the arguments; each method is called on
     * that fragment just before the dialog closes.
     */
    public interface OnCreateAccountListener{
        void onCreateAccountAccepted();
        void onCreateAccountRejected();
    }

}
