/*
 * Keeps the edit text unfocusable until it is clicked, so at rest it behaves like a button and a
 * tap does not open the keyboard. A click makes it focusable, takes focus and asks for the soft
 * keyboard. It becomes unfocusable again and drops focus on the Done action, or after a layout
 * pass if the keyboard then looks closed while the view still holds input. requestInput and
 * removeInput always change both focusability flags together.
 */
package com.pellalix.budget.app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Feature - when {@link android.widget.EditText} has no focus, it does not shows keyboard and allows to "press" on it
 */
public class ClickForInputEditText extends AppCompatEditText {
    public ClickForInputEditText(Context context) {
        super(context);
        initView();
    }

    public ClickForInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClickForInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Done is the action the editor listener below watches for, so any other IME action leaves
        // the field focused.
        setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Starts unfocusable so the first tap reaches the click listener instead of opening the
        // keyboard.
        removeInput();

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    removeInput();
                }
                // Returning false leaves the action unconsumed, so the default handling of Done
                // still runs after focus is cleared.
                return false;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestInput();
            }
        });
    }

    /**
     * Catches a keyboard closed some other way, such as by Back, while this view still holds the
     * input connection, and drops focus so the next tap goes through the click listener again.
     */
    private final Runnable checkInputRunnable = new Runnable() {
        @Override
        public void run() {
            final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if(imm.isActive(ClickForInputEditText.this) && !isKeyboardShown()) {
                removeInput();
            }
        }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Removing first debounces layout passes, so only the last one within 500 ms runs the
        // check.
        removeCallbacks(checkInputRunnable);
        postDelayed(checkInputRunnable, 500);
    }


    private boolean isKeyboardShown() {
        final Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The keyboard counts as shown when the root view reaches more than 80 dp below the
        // visible window frame; at density 2.0 that means more than 160 px.
        return (getRootView().getBottom() - r.bottom) > (metrics.density * 80);

    }
    private void requestInput() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    private void removeInput() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        clearFocus();
    }
}
