/*
 * Shows a developer dialog with a checkbox and a text field, and saves both straight to the
 * demo-setup settings held by DevUtil. The views are filled from the stored settings in
 * onViewStateRestored. The listeners are attached only after that, so setting the initial values
 * does not write them back. A generate button puts 16 random characters into the text field, and
 * the text watcher then saves them like any other edit.
 */
package com.pellalix.budget.app.ui.fragments.auth;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.system.dev.DevUtil;
import com.pellalix.budget.app.utils.view.AfterTextChangedListener;

import java.security.SecureRandom;
import java.util.Random;

/**
 * @noinspection ConstantConditions
 */
public class DevDemoSetupDialog
        extends AppDialogFragment {

    /**
     * Saves the checkbox state on every toggle. It is attached after the stored value is applied,
     * so it sees only user changes.
     */
    private final CompoundButton.OnCheckedChangeListener devDemoRandomPredefinedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    DevUtil.setDevDemoSetupPredefined(getActivity(), isChecked);
                }
            };

    /**
     * Saves the whole field text after each edit, including text set by the generate button.
     */
    private final TextWatcher devDemoPredefinedValue = new AfterTextChangedListener() {
        @Override
        public void afterTextChanged(String s) {
            DevUtil.setDevDemoSetupPredefinedValue(getActivity(), s);
        }
    };

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("" + DevDemoSetupDialog.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.demo_setup_dialog, container, false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        final CheckBox chkRandomPredefined =
                (CheckBox) getView().findViewById(R.id.Demo_DevDemoSetup_CheckBoxRandomPredefined);

        final EditText predefinedValue =
                getView().findViewById(R.id.Demo_DevDemoSetup_ValueRandomPredefined);

        // The stored values are applied before the listeners below are added; in the reverse
        // order, restoring would fire the listeners and write the same values back.
        chkRandomPredefined.setChecked(DevUtil.getDevDemoSetupPredefined(getActivity()));
        predefinedValue.setText(DevUtil.getDevDemoSetupPredefinedValue(getActivity()));

        chkRandomPredefined.setOnCheckedChangeListener(devDemoRandomPredefinedListener);
        predefinedValue.addTextChangedListener(devDemoPredefinedValue);

        getView().findViewById(R.id.Demo_DevDemoSetup_ValueRandomGenerate)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new SecureRandom is created on each click and used only for this one
                        // value.
                        final Random r = new SecureRandom();

                        StringBuilder sb = new StringBuilder();
                        // Picks 16 characters, each uniformly from RANDOM_CHARS; nextInt(length)
                        // returns 0 to length-1, so charAt always gets a valid index.
                        for (int i = 0; i < 16; i++) {
                            sb.append(RANDOM_CHARS.charAt(r.nextInt(RANDOM_CHARS.length())));
                        }
                        // Setting the text fires the watcher, so the generated value is saved at
                        // once.
                        predefinedValue.setText(sb.toString());
                    }
                });
    }

    /**
     * A pool of 62 characters: 10 digits, 26 lowercase and 26 uppercase letters.
     */
    private static final String RANDOM_CHARS =
            "1234567890" +
                    "qwertyuiop" +
                    "asdfghjkl" +
                    "zxcvbnm" +
                    "QWERTYUIOP" +
                    "ASDFGHJKL" +
                    "ZXCVBNM";
}
