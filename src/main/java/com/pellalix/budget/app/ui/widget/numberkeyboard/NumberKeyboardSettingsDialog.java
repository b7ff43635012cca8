/*
 * Dialog that lets the user pick between the two keyboard layouts, showing each as a small preview
 * keyboard beside a radio button. The current mode is read once from NumberKeyboardSettings to set
 * the initial check, and each later check saves the new mode at once and notifies the Listener;
 * the OK button only dismisses, since nothing is left to commit.
 */
package com.pellalix.budget.app.ui.widget.numberkeyboard;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.pellalix.budget.R;
import com.pellalix.budget.businessservices.api.BusinessService;

public class NumberKeyboardSettingsDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    public static interface Listener {
        void onSettingsChanged();
    }

    public static void show(BusinessService businessService, Context context, Listener listener) {
        new NumberKeyboardSettingsDialog(businessService, context, listener).show();
    }

    private final BusinessService businessService;
    private final RadioButton button1;
    private final RadioButton button2;
    private final Listener listener;

    private NumberKeyboardSettingsDialog(BusinessService businessService, Context context, Listener listener) {
        super(context);

        this.businessService = businessService;
        this.listener = listener;

        setContentView(R.layout.dialog_number_keyboard_settings);

        final NumberKeyboardView mode1 = (NumberKeyboardView) findViewById(R.id.Dialog_NumberKeyboardSettings_Mode1);
        final NumberKeyboardView mode2 = (NumberKeyboardView) findViewById(R.id.Dialog_NumberKeyboardSettings_Mode2);

        // Without listeners the previews use the small key layouts and their keys do nothing when
        // tapped.
        mode1.setupKeys(NumberKeyboardView.Mode.MathActionsLeft, false);
        mode2.setupKeys(NumberKeyboardView.Mode.MathActionsRight, false);

        button1 = (RadioButton) findViewById(R.id.Dialog_NumberKeyboardSettings_Button1);
        button2 = (RadioButton) findViewById(R.id.Dialog_NumberKeyboardSettings_Button2);

        NumberKeyboardView.Mode mode = NumberKeyboardSettings.getMode(businessService);

        switch (mode) {
            case MathActionsLeft:
                button1.setChecked(true);
                break;
            case MathActionsRight:
                button2.setChecked(true);
                break;
        }

        // Listeners are attached after the initial check so that setting it does not save the mode
        // again or fire onSettingsChanged.
        button1.setOnCheckedChangeListener(this);
        button2.setOnCheckedChangeListener(this);

        findViewById(R.id.Dialog_NumberKeyboardSettings_Btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other button below calls back here with isChecked false, which this guard
        // ignores, so each user pick saves once and notifies once. The listener is called without
        // a null check.
        if (isChecked) {
            if (buttonView.getId() == R.id.Dialog_NumberKeyboardSettings_Button1) {
                NumberKeyboardSettings.saveMode(businessService, NumberKeyboardView.Mode.MathActionsLeft);
                // The two buttons are kept mutually exclusive by hand here.
                button2.setChecked(false);
            }

            if (buttonView.getId() == R.id.Dialog_NumberKeyboardSettings_Button2) {
                NumberKeyboardSettings.saveMode(businessService, NumberKeyboardView.Mode.MathActionsRight);
                button1.setChecked(false);
            }

            listener.onSettingsChanged();
        }
    }
}
