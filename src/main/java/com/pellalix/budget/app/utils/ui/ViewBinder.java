/*
 * Wires an object to a view hierarchy by reflection: fields marked BindView receive the views with
 * their ids, and methods marked OnClick, OnRadioChecked, AfterTextChanged or OnCheckedChanged
 * become listeners on the views with the annotated ids. Ids that findViewById cannot find are
 * skipped without error. Each listener builds the invoked method's arguments from its parameter
 * types, filling those that can take an event value and passing null for the rest. Any failure
 * while invoking is wrapped in a RuntimeException thrown from the listener.
 */
package com.pellalix.budget.app.utils.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewBinder {

    /**
     * Binds fields first and then attaches listeners; both steps search the same view tree.
     */
    public static void bindAll(Object target, View view) {
        bindViews(target, view);
        bindListeners(target, view);
    }

    public static void bindViews(final Object target, View view) {

        try {

            for (Field field : Util.getAllFields(target.getClass(), BindView.class)) {
                final BindView attr = field.getAnnotation(BindView.class);
                final View link = view.findViewById(attr.value());

                // A missing id leaves the field as it was instead of setting it to null.
                if (link != null) {
                    field.set(target, link);
                }
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * The order matters: bindOnCheckedChanged runs after bindRadios, and a CompoundButton holds
     * one checked-change listener, so an id used by both annotations ends up calling the
     * OnCheckedChanged method.
     */
    public static void bindListeners(final Object target, View view) {
        bindOnClicks(target, view);
        bindRadios(target, view);
        bindAfterTextChanged(target, view);
        bindOnCheckedChanged(target, view);
    }

    private static void bindOnClicks(final Object target, View view) {

        for (final Method method : Util.getAllMethods(target.getClass(), OnClick.class)) {
            final OnClick click = method.getAnnotation(OnClick.class);
            final View link = view.findViewById(click.value());
            if (link != null) {
                link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            final Class<?>[] paramsTypes = method.getParameterTypes();
                            final Object[] params = new Object[paramsTypes.length];

                            // A parameter receives the clicked view when its type can hold it,
                            // such as View or Button for a Button; any other parameter is passed
                            // null.
                            for (int i = 0; i < paramsTypes.length; ++i) {
                                if (paramsTypes[i].isAssignableFrom(view.getClass())) {
                                    params[i] = view;
                                }
                            }

                            method.invoke(target, params);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                    }
                });
            }

        }
    }

    private static void bindRadios(final Object target, View view) {

        for (final Method method : Util.getAllMethods(target.getClass(), OnRadioChecked.class)) {
            final OnRadioChecked events = method.getAnnotation(OnRadioChecked.class);

            for (int id : events.value()) {

                // One method can serve several radio buttons; each listed id is cast to
                // RadioButton.
                final RadioButton radio = (RadioButton) view.findViewById(id);
                if (radio != null) {
                    radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                            // Only a button that becomes checked calls the method; the button that
                            // gets unchecked in the same group does not.
                            if (checked) {
                                try {

                                    final Class<?>[] paramsTypes = method.getParameterTypes();
                                    final Object[] params = new Object[paramsTypes.length];

                                    for (int i = 0; i < paramsTypes.length; ++i) {
                                        if (paramsTypes[i].isAssignableFrom(radio.getClass())) {
                                            params[i] = radio;
                                        }
                                    }

                                    method.invoke(target, params);

                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                    });
                }

            }
        }

    }

    private static void bindAfterTextChanged(final Object target, View targetView) {

        for (final Method method : Util.getAllMethods(target.getClass(), AfterTextChanged.class)) {
            final AfterTextChanged attr = method.getAnnotation(AfterTextChanged.class);
            final View view = targetView.findViewById(attr.value());
            // addTextChangedListener adds a watcher rather than replacing one, so watchers already
            // on the TextView keep running.
            if (view != null && view instanceof TextView) {
                ((TextView) view).addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // nothing
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // nothing
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {

                            final Class<?>[] paramsTypes = method.getParameterTypes();
                            final Object[] params = new Object[paramsTypes.length];

                            // The checks run in order and a later match overwrites an earlier one:
                            // an Object or CharSequence parameter also matches the String check
                            // and ends up with s.toString(), while an Editable parameter gets s
                            // and a TextView parameter gets the view.
                            for (int i = 0; i < paramsTypes.length; ++i) {
                                if (paramsTypes[i].isAssignableFrom(view.getClass())) {
                                    params[i] = view;
                                }
                                if (paramsTypes[i].isAssignableFrom(s.getClass())) {
                                    params[i] = s;
                                }
                                if (paramsTypes[i].isAssignableFrom(String.class)) {
                                    params[i] = s.toString();
                                }
                            }

                            method.invoke(target, params);

                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        }

    }

    private static void bindOnCheckedChanged(final Object target, View targetView) {

        for (final Method method : Util.getAllMethods(target.getClass(), OnCheckedChanged.class)) {
            final OnCheckedChanged attr = method.getAnnotation(OnCheckedChanged.class);

            final View view = targetView.findViewById(attr.value());
            if (view != null && view instanceof CompoundButton) {
                ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {

                            final Class<?>[] paramsTypes = method.getParameterTypes();
                            final Object[] params = new Object[paramsTypes.length];

                            for (int i = 0; i < paramsTypes.length; ++i) {
                                if (paramsTypes[i].isAssignableFrom(buttonView.getClass())) {
                                    params[i] = buttonView;
                                }
                                // A Boolean, boolean or Object parameter gets isChecked; an Object
                                // parameter first matches buttonView above and is then overwritten
                                // here.
                                if (paramsTypes[i].isAssignableFrom(Boolean.class) || paramsTypes[i].isAssignableFrom(boolean.class)) {
                                    params[i] = isChecked;
                                }
                            }

                            method.invoke(target, params);

                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        }

    }
}
