/*
 * Dialog fragment that shows a title, a message and an OK button taken from its arguments, and
 * reports the screen and the OK click to analytics. The title and the message are each resolved
 * the same way: text first, then a string resource id, else the view is hidden. The analytics
 * agent is created from the screen name in the arguments. The keys are public constants shared
 * with the DialogNotification builder that fills the bundle.
 */
package com.pellalix.budget.app.ui.utils.dialognotification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.utils.BundleUtil;

public class DialogNotificationFragment extends AppDialogFragment implements View.OnClickListener {

    /**
     * Builder and fragment must use these same names, or the arguments are not found.
     */
    public static final String KEY_ANALYTICS_NAME = "KEY_ANALYTICS_NAME";

    public static final String KEY_TITLE_TEXT = "KEY_TITLE_TEXT";
    public static final String KEY_TITLE_ID = "KEY_TITLE_ID";

    public static final String KEY_MESSAGE_TEXT = "KEY_MESSAGE_TEXT";
    public static final String KEY_MESSAGE_ID = "KEY_MESSAGE_ID";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_notification, container, false);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        // The screen name set by the builder at construction is read back here to create the
        // agent.
        String analyticsName = BundleUtil.getString(getArguments(), KEY_ANALYTICS_NAME);
        return analyticsFactory.createForScreen(analyticsName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView textViewTitle = (TextView) findView(view, R.id.Dialog_Notification_Title);
        TextView textViewMessage = (TextView) findView(view, R.id.Dialog_Notification_Message);

        // Text wins over the id. If only KEY_TITLE_ID is set, the title comes from
        // getString(titleId).
        String titleText = BundleUtil.getString(getArguments(), KEY_TITLE_TEXT);
        if (titleText == null) {
            Integer titleId = BundleUtil.getInteger(getArguments(), KEY_TITLE_ID);
            if (titleId != null) {
                titleText = getString(titleId);
            }
        }
        if (titleText != null) {
            textViewTitle.setText(titleText);
        } else {
            // With neither text nor id, the title is GONE, so it takes no space in the layout.
            textViewTitle.setVisibility(View.GONE);
        }

        // The message follows the same order: text, then resource id, else hidden.
        String messageText = BundleUtil.getString(getArguments(), KEY_MESSAGE_TEXT);
        if (messageText == null) {
            Integer messageId = BundleUtil.getInteger(getArguments(), KEY_MESSAGE_ID);
            if (messageId != null) {
                messageText = getString(messageId);
            }
        }
        if (messageText != null) {
            textViewMessage.setText(messageText);
        } else {
            textViewMessage.setVisibility(View.GONE);
        }


        View buttonOk = findView(view, R.id.Dialog_Notification_BtnOk);
        buttonOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the OK button has this listener; the click is logged as "OK" before the dialog is
        // dismissed.
        if (view.getId() == R.id.Dialog_Notification_BtnOk) {
            getAnalyticsAgent().viewClicked("OK");
            dismiss();
        }
    }
}
