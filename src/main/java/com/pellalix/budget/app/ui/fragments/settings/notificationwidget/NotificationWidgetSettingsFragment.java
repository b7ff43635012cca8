/*
 * Settings screen for the notification widget: a switch that enables it, a switch for keeping it
 * on swipe, and minus/plus buttons that set how many accounts it shows, from 3 to 10. The settings
 * object is loaded once in onViewCreated. Each user change is written through it, which saves at
 * once, and visibilitySection then re-derives every control's enabled state, color and count text
 * from the stored values. If loading fails, a warning is logged and no control is initialized or
 * wired.
 */
package com.pellalix.budget.app.ui.fragments.settings.notificationwidget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.common.base.Log;

public class NotificationWidgetSettingsFragment extends AppFragment implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private WidgetNotificationItemSettings settings;

    /**
     * Copies of the bounds (3 and 10) that clamp the stepper and decide when a button is greyed
     * out.
     */
    private final int MIN_NUMBER_ACCOUNTS = WidgetNotificationItemSettings.MIN_NUMBER_OF_ACCOUNTS;
    private final int MAX_NUMBER_ACCOUNTS = WidgetNotificationItemSettings.MAX_NUMBER_OF_ACCOUNTS;

    private SwitchCompat isWidgetEnabled;
    private SwitchCompat isWidgetHide;

    private Button btnMinus;
    private Button btnPlus;
    private TextView numberAccounts;
    private TextView text;


    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Notification widget");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_notificationwidget, container, false);
    }

    @Override
    public void onViewCreated(View container, Bundle savedInstanceState) {
        super.onViewCreated(container, savedInstanceState);

        isWidgetEnabled = (SwitchCompat) container.findViewById(R.id.Settings_Item_WidgetNotification_EnabledSwitch);
        isWidgetHide = (SwitchCompat) container.findViewById(R.id.Settings_Item_WidgetNotification_HideSwipe_Switch);
        btnMinus = (Button) container.findViewById(R.id.Settings_Item_WidgetNotification_Btn_Minus);
        btnPlus = (Button) container.findViewById(R.id.Settings_Item_WidgetNotification_Btn_plus);
        numberAccounts = (TextView) container.findViewById(R.id.Settings_Item_WidgetNotification_ViewNumberValues);
        text = (TextView) container.findViewById(R.id.Settings_Item_WidgetNotification_Text);

        // Returning here leaves settings null and attaches no listeners, so the handlers below
        // never run without settings.
        try {
            settings = getBusinessService().getWidgetNotificationItemSettings();
        } catch (Exception e) {
            Log.getInstance().warning(e);
            return;
        }

        // The switches are set before their listeners are attached, so showing the stored values
        // does not write them back.
        isWidgetEnabled.setChecked(settings.isEnabled());
        isWidgetHide.setChecked(settings.isDoNotHideSwipe());

        visibilitySection();


        isWidgetEnabled.setOnCheckedChangeListener(this);
        isWidgetHide.setOnCheckedChangeListener(this);
        btnMinus.setOnClickListener(this);
        btnPlus.setOnClickListener(this);

    }

    /**
     * Applies one look to every dependent control: enabled with the accent drawable and primary
     * text, or disabled with grey and disabled text. The enabled switch itself is never changed
     * here.
     */
    private void fillVisibility(boolean visibility, int incColor, int textColor) {

        btnPlus.setEnabled(visibility);
        btnPlus.setBackgroundResource(incColor);
        btnMinus.setEnabled(visibility);
        btnMinus.setBackgroundResource(incColor);
        numberAccounts.setTextColor(ContextCompat.getColor(getContext(), textColor));
        text.setTextColor(ContextCompat.getColor(getContext(), textColor));
        isWidgetHide.setEnabled(visibility);
        isWidgetHide.setTextColor(ContextCompat.getColor(getContext(), textColor));
    }

    /**
     * The bound checks run after fillVisibility because fillVisibility enables both buttons. For
     * example, with the widget enabled and the count at 3, both buttons are first enabled, and
     * then minus is greyed and disabled.
     */
    private void visibilitySection() {

        if (settings.isEnabled()) {
            fillVisibility(true, R.drawable.btn_accent, R.color.Text_Primary);
        } else {
            fillVisibility(false, R.color.App_Gray, R.color.Text_Disabled);
        }

        if (settings.getNumberAccounts() == MIN_NUMBER_ACCOUNTS) {
            btnMinus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.App_Gray));
            btnMinus.setEnabled(false);
        }

        if (settings.getNumberAccounts() == MAX_NUMBER_ACCOUNTS) {
            btnPlus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.App_Gray));
            btnPlus.setEnabled(false);
        }

        numberAccounts.setText(String.valueOf(settings.getNumberAccounts()));
    }

    @Override
    public void onClick(View button) {

        // The current count is read from settings rather than from the label, so the stored value
        // is the single source.
        int numberOfAccounts = settings.getNumberAccounts();
        switch (button.getId()) {
            case R.id.Settings_Item_WidgetNotification_Btn_Minus:
                // With the count at 3, minus leaves it at 3. With the count at 10, plus leaves it
                // at 10. Any other click leaves the count unchanged.
                if (numberOfAccounts > MIN_NUMBER_ACCOUNTS) {
                    numberOfAccounts--;
                }
                break;
            case R.id.Settings_Item_WidgetNotification_Btn_plus:
                if (numberOfAccounts < MAX_NUMBER_ACCOUNTS) {
                    numberOfAccounts++;
                }
                break;
        }

        // The count is saved on every click, even when it did not change, and then the buttons are
        // refreshed so they reflect the new bounds.
        settings.setNumberAccounts(numberOfAccounts);
        visibilitySection();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        switch (button.getId()) {

            case R.id.Settings_Item_WidgetNotification_EnabledSwitch:

                settings.setEnabled(isChecked);
                visibilitySection();

                break;
            case R.id.Settings_Item_WidgetNotification_HideSwipe_Switch:

                // The keep-on-swipe flag affects no other control, but the section is still
                // refreshed after it is saved.
                settings.setDoNotHideOnSwipe(isChecked);
                visibilitySection();

                break;
        }

    }
}
