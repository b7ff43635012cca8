/*
 * Builds the settings menu. Every row's click goes through one onClick switch, which logs the
 * choice to analytics and then opens a dialog, starts another activity or hands the action to the
 * host activity. Two rows also show current values, the user's full name and a comma-separated
 * list of currency codes, read from the business service when the view is created. To keep those
 * values current, one message listener is registered for user-data and currency changes in
 * onCreateView and released in onDestroyView. It re-runs the matching fill method. Demo mode swaps
 * the log-out dialog and blocks two rows.
 */
package com.pellalix.budget.app.ui.fragments.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.activities.settings.AboutActivity;
import com.pellalix.budget.app.ui.activities.settings.NotificationWidgetSettingsActivity;
import com.pellalix.budget.app.ui.activities.settings.ReminderSettingsActivity;
import com.pellalix.budget.app.ui.activities.settings.SecuritySettingsActivity;
import com.pellalix.budget.app.ui.activities.settings.WhatsNewActivityKt;
import com.pellalix.budget.app.ui.activities.settings.statistics.StatisticsSettingsActivity;
import com.pellalix.budget.app.ui.activities.settings.subscriptions.ManageSubscriptionsActivity;
import com.pellalix.budget.app.ui.callbacks.SettingsCallback;
import com.pellalix.budget.app.ui.fragments.demo.DemoExitDialogFragment;
import com.pellalix.budget.app.ui.fragments.settings.account.EditUserNameDialogFragment;
import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.demo.Demo;

import java.util.List;

public class SettingsFragment extends AppFragment implements View.OnClickListener {

    private TextView txtValueUserName;
    private TextView txtValueCurrencies;

    /**
     * Only successful messages refresh anything, and a message that matches both data types
     * refreshes both rows. The fill methods write into the view's text views, so the listener has
     * to be released before that view is gone.
     */
    private final MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage message) {
            if (message.isSuccess()) {
                if(message.isMatch(MsgDataType.MyUserData)) {
                    fillUserName();
                }

                if(message.isMatch(MsgDataType.UserCurrency)) {
                    fillCurrencies();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Settings");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout parameters of the XML root are not resolved against a
        // parent container.
        View view = inflater.inflate(R.layout.fragment_settings, null);

        // Events
        view.findViewById(R.id.Settings_Item_MyUserName).setOnClickListener(this);
        view.findViewById(R.id.Settings_Item_LogOut).setOnClickListener(this);
        view.findViewById(R.id.Settings_Item_Currencies).setOnClickListener(this);
        view.findViewById(R.id.Settings_Item_Statistics).setOnClickListener(this);
        view.findViewById(R.id.Settings_Item_Reminder).setOnClickListener(this);
        view.findViewById(R.id.Settings_Item_WidgetNotification).setOnClickListener(this);
        view.findViewById(R.id.Settings_Item_Subscriptions).setOnClickListener(this);
        view.findViewById(R.id.Settings_Item_About).setOnClickListener(this);
        view.findViewById(R.id.Settings_Item_Security).setOnClickListener(this);
        view.findViewById(R.id.Settings_Item_ChangeLog).setOnClickListener(this);

        // Both text fields must be assigned before the fill calls and the listener registration
        // below, because both of those paths write to them.
        txtValueUserName = (TextView) view.findViewById(R.id.Settings_Item_MyUserName_Value);
        txtValueCurrencies = (TextView) view.findViewById(R.id.Settings_Item_Currencies_Value);

        fillUserName();
        fillCurrencies();

        // The two filters share one listener object, which tells the data types apart itself
        // through isMatch.
        getMessagingService().newFilter()
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.MyUserData)
                .registerListener(this.messageListener);

        getMessagingService().newFilter()
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.UserCurrency)
                .registerListener(this.messageListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Balances the registrations made in onCreateView by passing the same listener object that
        // both filters were given.
        getMessagingService().releaseListener(this.messageListener);
    }

    private void fillUserName() {
        String value;

        try {
            // Any exception while reading the user goes to handleException, and the row shows "-"
            // in place of a name.
            value = getBusinessService().getMyUser().getFullName();
        } catch (Exception ex) {
            handleException(ex);
            value = "-";
        }

        this.txtValueUserName.setText(value);
    }

    private void fillCurrencies() {
        String value;

        try {
            List<CurrencyItem> list = getBusinessService().getMyCurrencies();

            // Codes are joined in list order with ", " between them; for example, codes USD and
            // EUR give "USD, EUR". An empty list shows the not-set resource text instead.
            if (list.size() > 0) {
                StringBuilder currencies = new StringBuilder();

                for (int i = 0; i < list.size(); i++) {
                    if (i > 0) {
                        currencies.append(", ");
                    }

                    currencies.append(list.get(i).getCode());
                }

                value = currencies.toString();
            } else {
                value = getString(R.string.Settings_Item_Currencies_ValueNotSet);
            }

        } catch (Exception ex) {
            // A failure to load the list leaves "-" in the row, the same fallback fillUserName
            // uses.
            handleException(ex);
            value = "-";
        }

        this.txtValueCurrencies.setText(value);
    }

    @Override
    public void onClick(View view) {
        // Each case logs the click before acting. An id not listed here does nothing.
        switch (view.getId()) {
            case R.id.Settings_Item_MyUserName:
                getAnalyticsAgent().viewClicked("My user name");

                EditUserNameDialogFragment dialog = new EditUserNameDialogFragment();
                dialog.show(getFragmentManager(), null);
                break;

            case R.id.Settings_Item_LogOut:
                getAnalyticsAgent().viewClicked("Log out");

                // In demo mode a demo-exit dialog replaces the real log-out confirmation. The two
                // use different tags in the activity's support fragment manager.
                if(Demo.isDemo(this)) {
                    DemoExitDialogFragment fragment = new DemoExitDialogFragment();

                    fragment.show(getActivity().getSupportFragmentManager(), "TAG_DEMO_EXIT");
                } else {
                    LogOutDialogFragment fragment = new LogOutDialogFragment();

                    fragment.show(getActivity().getSupportFragmentManager(), "TAG_LOG_OUT");
                }
                break;

            case R.id.Settings_Item_Currencies:
                getAnalyticsAgent().viewClicked("Currencies");

                // Currency editing is left to the host activity, which must implement
                // SettingsCallback for this cast to succeed.
                SettingsCallback callback = (SettingsCallback) getActivity();
                callback.settingsCallback_Currencies();
                break;

            case R.id.Settings_Item_Statistics:
                getAnalyticsAgent().viewClicked("Statistics settings");

                startActivity(new Intent(getContext(), StatisticsSettingsActivity.class));
                break;

            case R.id.Settings_Item_Reminder:
                getAnalyticsAgent().viewClicked("Reminder");

                startActivity(new Intent(getContext(), ReminderSettingsActivity.class));
                break;

            case R.id.Settings_Item_WidgetNotification:
                getAnalyticsAgent().viewClicked("Notification widget");

                startActivity(new Intent(getContext(), NotificationWidgetSettingsActivity.class));
                break;

            case R.id.Settings_Item_Subscriptions:
                getAnalyticsAgent().viewClicked("Manage subscriptions");

                // When isUiUnDemo returns true, the click is still logged but the subscriptions
                // screen is not opened. The return here has the same effect as break, because
                // nothing follows the switch.
                if (Demo.isUiUnDemo(this)) {
                    return;
                }

                startActivity(new Intent(getContext(), ManageSubscriptionsActivity.class));
                break;

            case R.id.Settings_Item_About:
                getAnalyticsAgent().viewClicked("About");

                startActivity(new Intent(getContext(), AboutActivity.class));
                break;

            case R.id.Settings_Item_Security:
                getAnalyticsAgent().viewClicked("Security settings");

                // Same demo gate as the subscriptions row: the security screen opens only when
                // isUiUnDemo returns false.
                if (Demo.isUiUnDemo(this)) {
                    return;
                }

                startActivity(new Intent(getContext(), SecuritySettingsActivity.class));
                break;

            case R.id.Settings_Item_ChangeLog :
                getAnalyticsAgent().viewClicked("Change log");

                // Opens the change-log screen through a helper that takes the app activity, rather
                // than through an Intent built here.
                WhatsNewActivityKt.showWhatsNewActivity(getAppActivity());
                break;
        }
    }
}
