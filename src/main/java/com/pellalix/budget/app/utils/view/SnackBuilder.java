/*
 * Builds and shows a Material Snackbar with a chosen color scheme, text and optional action
 * button. Callers chain setters on an instance from create, then call showShort or showLong. Each
 * setter overwrites the stored field, so the last theme or text call wins. Colors and string
 * resources are resolved at setter time through the anchor view's context, so that view must exist
 * when the builder is created.
 */
package com.pellalix.budget.app.utils.view;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pellalix.budget.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackBuilder {

    public static SnackBuilder create(View view) {
        return new SnackBuilder(view);
    }

    /**
     * Uses the fragment's current view as anchor. The fragment must already have its view, because
     * the constructor reads colors through it at once.
     */
    public static SnackBuilder create(Fragment fragment) {
        return new SnackBuilder(fragment.getView());
    }

    private View view;
    private CharSequence text;
    private String actionText;
    private Action action;

    private int colorBackground;
    private int colorText;
    private int colorTextAction;

    /**
     * Applying the primary theme here means all three colors are set even if no theme method is
     * called.
     */
    private SnackBuilder(View view) {
        this.view = view;
        setPrimaryTheme();
    }

    public SnackBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    /**
     * Resolves the string now, through the anchor view's resources.
     */
    public SnackBuilder setText(int resId) {
        this.text = view.getResources().getString(resId);
        return this;
    }

    public SnackBuilder setPrimaryTheme() {
        colorBackground = ContextCompat.getColor(view.getContext(), R.color.App_Primary);
        colorText = ContextCompat.getColor(view.getContext(), R.color.Base_White);
        colorTextAction = ContextCompat.getColor(view.getContext(), R.color.App_Accent);
        return this;
    }

    public SnackBuilder setWhiteTheme() {
        colorBackground = ContextCompat.getColor(view.getContext(), R.color.Base_White);
        colorText = ContextCompat.getColor(view.getContext(), R.color.App_Primary);
        colorTextAction = ContextCompat.getColor(view.getContext(), R.color.App_Accent);
        return this;
    }

    public SnackBuilder setLightTheme() {
        colorBackground = ContextCompat.getColor(view.getContext(), R.color.App_PrimaryLight);
        colorText = ContextCompat.getColor(view.getContext(), R.color.Base_White);
        colorTextAction = ContextCompat.getColor(view.getContext(), R.color.App_Accent);
        return this;
    }

    public SnackBuilder setDarkTheme() {
        colorBackground = ContextCompat.getColor(view.getContext(), R.color.App_PrimaryDark);
        colorText = ContextCompat.getColor(view.getContext(), R.color.Base_White);
        colorTextAction = ContextCompat.getColor(view.getContext(), R.color.App_Accent);
        return this;
    }

    public SnackBuilder setAccentTheme() {
        colorBackground = ContextCompat.getColor(view.getContext(), R.color.App_Accent);
        colorText = ContextCompat.getColor(view.getContext(), R.color.Base_White);
        colorTextAction = ContextCompat.getColor(view.getContext(), R.color.App_PrimaryDark);
        return this;
    }

    /**
     * The button appears only when action is non-null. Text given with a null action is ignored by
     * show.
     */
    public SnackBuilder setAction(String text, Action action) {
        this.actionText = text;
        this.action = action;
        return this;
    }

    public SnackBuilder setAction(int resId, Action action) {
        actionText = view.getResources().getString(resId);
        this.action = action;
        return this;
    }

    /**
     * Colors the whole bar, then the message TextView found by the library's snackbar_text id. It
     * attaches the action only if one was set, then shows the bar and returns it so callers can
     * keep a handle to it.
     */
    private Snackbar show(int duration) {
        Snackbar snackbar = Snackbar.make(view, text, duration);
        snackbar.getView().setBackgroundColor(colorBackground);

        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(colorText);

        if (action != null) {
            snackbar.setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    action.handleClick();
                }
            });
            snackbar.setActionTextColor(colorTextAction);
        }
        snackbar.show();
        return snackbar;
    }

    public Snackbar showShort() {
        return show(Snackbar.LENGTH_SHORT);
    }

    public Snackbar showLong() {
        return show(Snackbar.LENGTH_LONG);
    }

    /**
     * Callback for the action button, called on click without the clicked view.
     */
    public interface Action {
        void handleClick();
    }


}
