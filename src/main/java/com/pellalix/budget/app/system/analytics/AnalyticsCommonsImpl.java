/*
 * Reports user input to the owning controller's agent, which is fetched at each event rather than
 * when a listener is attached. Text and amount listeners funnel into input, which reports only the
 * first change per input name; switch listeners report every toggle; dropdowns get a wrapping
 * listener that reports only a changed selection id and then forwards to the listener set before
 * it.
 */
package com.pellalix.budget.app.system.analytics;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellalix.budget.app.ui.widget.AfterTextChangedListener;
import com.pellalix.budget.app.ui.widget.numberkeyboard.AmountEditorView;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.util.CompareUtils;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

class AnalyticsCommonsImpl implements AnalyticsCommons {

    /**
     * Names already reported; shared by all inputs of this instance, so two fields registered
     * under one name produce a single event.
     */
    private final Set<String> inputStartedNamesSet = new HashSet<>();
    private final AnalyticsController analyticsController;

    AnalyticsCommonsImpl(AnalyticsController analyticsController) {
        this.analyticsController = analyticsController;
    }

    @Override
    public void listenForDropdown(String inputName, Spinner spinner) {
        createListenerForDropdown(inputName, spinner);
    }

    private void createListenerForDropdown(String inputName, Spinner spinner) {
        // Without this check a second call would wrap the analytics listener inside another one,
        // and each selection would be reported twice.
        if (spinner.getOnItemSelectedListener() instanceof AnalyticsDropdownListener) {
            return;
        }
        spinner.setOnItemSelectedListener(new AnalyticsDropdownListener(inputName, spinner));
    }

    @Override
    public void listenForTextInput(final String inputName, TextView textView) {
        textView.addTextChangedListener(new AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                AnalyticsCommonsImpl.this.input(inputName);
            }
        });
    }

    @Override
    public void listenForAmountInput(final String inputName, AmountEditorView amountEditorView) {
        amountEditorView.addListener(new AmountEditorView.Listener() {
            @Override
            public void onAmountChanged(AmountEditorView amountEditorView, BigDecimal value) {
                AnalyticsCommonsImpl.this.input(inputName);
            }
        });
    }

    @Override
    public void input(String inputName) {
        // A repeated name returns here, so typing five characters into one field sends one event,
        // not five.
        if (inputStartedNamesSet.contains(inputName)) {
            return;
        }
        analyticsController.getAnalyticsAgent().textInputStarted(inputName);
        inputStartedNamesSet.add(inputName);
    }

    @Override
    public void listenForSwitch(final String inputName, CompoundButton compoundButton) {
        // This replaces any checked-change listener already set on the button, so a listener set
        // earlier stops running.
        compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                analyticsController.getAnalyticsAgent().switchChecked(inputName, isChecked);
            }
        });
    }

    private class AnalyticsDropdownListener implements AdapterView.OnItemSelectedListener {

        private final String name;
        private final Spinner spinner;
        /**
         * Captured before this listener is installed, so it holds the listener the screen set
         * earlier, or null.
         */
        private final AdapterView.OnItemSelectedListener sourceListener;
        /**
         * Id of the last reported selection, seeded from the spinner's current item so the first
         * callback for an unchanged selection is not reported.
         */
        private Object selectedId;

        AnalyticsDropdownListener(String name, Spinner spinner) {
            this.name = name;
            this.spinner = spinner;
            this.sourceListener = spinner.getOnItemSelectedListener();
            this.selectedId = getId(spinner.getSelectedItem());
        }

        /**
         * Only AnalyticsSelectable items yield an id; any other non-null item logs a warning and
         * counts as null, which changeId treats as no selection.
         */
        private Object getId(Object selected) {
            if (selected == null) {
                return null;
            }
            if (selected instanceof AnalyticsSelectable) {
                return ((AnalyticsSelectable) selected).getUniqueSelectedId();
            }
            Log.getInstance().warning(new Exception(selected.getClass().getSimpleName() + " is not AnalyticsSelectable"));
            return null;
        }

        void changeId(Object selectedId, int position) {
            // A first item with no id is taken as an empty leading entry, so positions count from
            // the next item: with such an entry at index 0, picking index 2 reports 1.
            if (spinner.getAdapter().getCount() > 0) {
                if (getId(spinner.getItemAtPosition(0)) == null) {
                    // adapter have null spinner start selector
                    position--;
                }
            }
            // Nothing is sent while the id stays the same; a change to a null id reports the tag
            // "Nothing" instead of a position.
            if (!CompareUtils.objectEquals(this.selectedId, selectedId)) {
                this.selectedId = selectedId;
                if (selectedId == null) {
                    analyticsController.getAnalyticsAgent().dropdownSelected(name, "Nothing");
                } else {
                    analyticsController.getAnalyticsAgent().dropdownSelected(name, position);
                }
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                Object selected = parent.getItemAtPosition(position);
                changeId(getId(selected), position);
            } catch (Exception e) {
                RemoteException.handleStatic(e);
            }
            if (sourceListener != null) {
                sourceListener.onItemSelected(parent, view, position, id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            try {
                changeId(null, -1);
            } catch (Exception e) {
                RemoteException.handleStatic(e);
            }
            if (sourceListener != null) {
                sourceListener.onNothingSelected(parent);
            }
        }
    }

}
