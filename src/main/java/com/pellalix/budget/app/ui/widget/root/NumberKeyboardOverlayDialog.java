/*
 * Shows a number keyboard in a dialog over the activity and passes the typed amount to a
 * NumberInputHandler. attach binds a handler and target view before or while the dialog shows;
 * onStart and each later pre-draw pass set the activity root's bottom padding to the keyboard's
 * height, so content can scroll above it, then scroll the target into view once. Every change of
 * input state goes through switchNumberInputState, so listeners hear only transitions. Dismissal
 * slides the keyboard down, clears the padding and detaches the handler, which is told
 * onInputStopped.
 */
package com.pellalix.budget.app.ui.widget.root;

import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.utils.AbstractAnimationListener;
import com.pellalix.budget.app.ui.widget.numberkeyboard.AmountInputView;
import com.pellalix.budget.app.ui.widget.numberkeyboard.NumberKeyboardSettings;
import com.pellalix.budget.app.ui.widget.numberkeyboard.NumberKeyboardView;
import com.pellalix.budget.common.util.DecimalUtils;

import java.math.BigDecimal;

class NumberKeyboardOverlayDialog extends Dialog implements AmountInputView.OnInputChangedListener, View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener, GestureDetector.OnGestureListener {

    /**
     * Milliseconds, used for both the slide-in and the slide-out animation.
     */
    private static final int KEYBOARD_ANIM_DURATION = 120;

    /**
     * The activity root layout; its bottom padding equals the keyboard height while input is
     * active and is reset to zero afterwards.
     */
    private final View baseRootView;

    private final View rootView;
    private final NumberKeyboardView numberKeyboardView;
    private final AmountInputView amountInputView;
    private final View lesserThanZeroAlert;
    private final View calculatorInputView;
    private final View fadeSection;

    private final View btnViewCalculate;
    private final View btnViewDone;

    @Nullable
    private NumberInputHandler inputHandler;

    /**
     * When true, onStart slides the keyboard in; dismiss and animatedDismiss set it back to true,
     * so each new showing animates unless attach asked to skip it.
     */
    private boolean animateOnStart = true;
    /**
     * Cached readiness that refreshCalculatorInputVisibility compares against, so the button views
     * switch only when readiness changes.
     */
    private boolean isValueReady = true;

    /**
     * Set when the padding changes; the next pre-draw pass that finds the padding unchanged runs
     * one scroll.
     */
    private boolean postScrollOnDraw = false;

    private boolean isLocked = false;
    /**
     * True between onStart and onStop; tells attach and detach whether the target's pre-draw
     * listener is currently registered.
     */
    private boolean isStarted = false;

    @Nullable
    private View targetView;

    private boolean isNumberInputStateActive = false;
    private boolean isHideInputOnClickOutside = true;

    private final NumberInputStateListener numberInputStateListener;
    private final GestureDetector gestureDetector;
    private final AppActivity ownerActivity;

    @Nullable
    private AutoScroller targetViewScroller;

    NumberKeyboardOverlayDialog(Context context, View rootView, AppActivity appActivity, NumberInputStateListener numberInputStateListener) {
        super(context, R.style.NumberKeyboard_OverlayDialog);

        baseRootView = rootView;
        ownerActivity = appActivity;
        gestureDetector = new GestureDetector(context, this);

        setContentView(R.layout.overlay_number_keyboard);

        this.rootView = findViewById(R.id.Overlay_NumberKeyboard_Root);
        numberKeyboardView = (NumberKeyboardView) this.findViewById(R.id.Overlay_NumberKeyboard_KeyboardView);

        // The keyboard mode is read once here, so a changed setting only reaches a newly created
        // dialog.
        numberKeyboardView.setupKeys(NumberKeyboardSettings.getMode(appActivity.getBusinessService()), true);
        this.numberInputStateListener = numberInputStateListener;
        amountInputView = (AmountInputView) this.findViewById(R.id.Overlay_NumberKeyboard_InputView);
        lesserThanZeroAlert = this.findViewById(R.id.Overlay_NumberKeyboard_LesserThanZeroAlert);
        calculatorInputView = this.findViewById(R.id.Overlay_NumberKeyboard_CalculatorInputView);
        // Keys feed the input view directly, and it reports each change back through
        // onInputChanged.
        numberKeyboardView.setListener(amountInputView.getNumberKeyboardViewListener());
        amountInputView.setOnInputChangedListener(this);
        findViewById(R.id.Overlay_NumberKeyboard_BtnAction).setOnClickListener(this);

        isValueReady = amountInputView.isValueReady();

        fadeSection = this.findViewById(R.id.Overlay_NumberKeyboard_FadeSection);

        btnViewCalculate = this.findViewById(R.id.Overlay_NumberKeyboard_BtnViewCalculate);
        btnViewDone = this.findViewById(R.id.Overlay_NumberKeyboard_BtnViewDone);
        calculatorInputView.setOnClickListener(this);
    }

    /**
     * Pre-draw passes call this with true again and again, but listeners hear only the first call
     * after each change.
     */
    private void switchNumberInputState(boolean active) {
        if (isNumberInputStateActive != active) {
            isNumberInputStateActive = active;
            numberInputStateListener.onNumberInputStateChanged(active);
        }
    }

    public void setHideInputOnClickOutside(boolean v) {
        isHideInputOnClickOutside = v;
    }

    void attach(NumberInputHandler inputHandler, View targetView, @Nullable BigDecimal initialValue, boolean instantAnimate) {
        // detach stops the previous handler first, so on a switch of fields the old handler gets
        // onInputStopped before the new one gets onInputStarted. instantAnimate can only turn the
        // slide-in off; it never turns it on.
        detach();
        if (instantAnimate) {
            animateOnStart = false;
        }
        this.targetView = targetView;
        targetViewScroller = AutoScroller.getForView(targetView);
        this.inputHandler = inputHandler;

        amountInputView.setMaxDecimalDigits(inputHandler.getDesiredMaxDecimalDigits());
        amountInputView.setCurrencyCode(inputHandler.getCurrencyCode());
        amountInputView.setValue(initialValue);

        // Cancels a pending tap-outside dismissal, so tapping another field right after a tap
        // outside keeps the keyboard open.
        rootView.removeCallbacks(onTapUpDismissRunnable);

        inputHandler.onInputStarted();

        refreshCalculatorInputVisibility();

        final View focus = ownerActivity.getCurrentFocus();

        lesserThanZeroAlert.setVisibility(View.GONE);

        if (focus != null) {
            focus.setActivated(false);
            focus.clearFocus();
        }

        // When the dialog is already showing, onStart does not run again, so the new target's
        // pre-draw listener is registered here instead.
        if (isStarted) {
            targetView.getViewTreeObserver().addOnPreDrawListener(this);
        }

    }

    private void refreshCalculatorInputVisibility() {
        boolean valueReady = amountInputView.isValueReady();
        // When the input is not ready, the action button shows the calculate view, which matches
        // onClick evaluating the input instead of dismissing.
        if (valueReady != isValueReady) {
            isValueReady = valueReady;
            if (valueReady) {
                btnViewCalculate.setVisibility(View.GONE);
                btnViewDone.setVisibility(View.VISIBLE);
            } else {
                btnViewCalculate.setVisibility(View.VISIBLE);
                btnViewDone.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onInputChanged(String inputText) {
        refreshCalculatorInputVisibility();

        // Keeps the target in view as the input changes, after a 100 ms delay.
        postScroll();

        BigDecimal value = amountInputView.getValue();

        if (value != null && inputHandler != null) {
            if (inputHandler.isNegativeNumbersSupported() || DecimalUtils.isBiggerOrEquals(value, BigDecimal.ZERO)) {
                inputHandler.onNumberInputChanged(value);
                lesserThanZeroAlert.setVisibility(View.GONE);
            } else {
                if (!inputHandler.isNegativeNumbersSupported()) {
                    lesserThanZeroAlert.setVisibility(View.VISIBLE);
                }
            }
        } else {
            lesserThanZeroAlert.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Overlay_NumberKeyboard_BtnAction) {
            if (amountInputView.isValueReady()) {
                animatedDismiss();
            } else {
                amountInputView.calculate();
            }
        }
    }

    /**
     * Does nothing while the activity is finishing. Slides the panel down by half its height,
     * keeps the end position, and dismisses only when the animation ends; padding and input state
     * are restored at once.
     */
    private void animatedDismiss() {
        if (ownerActivity.isFinishing())
            return;

        animateOnStart = true;

        final TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(KEYBOARD_ANIM_DURATION);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new AbstractAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);

                isLocked = false;
                // Posted, so dismiss runs after the animation callback has returned.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        });
        rootView.startAnimation(anim);

        // Removing the pre-draw listeners first stops animateTarget from restoring the padding
        // that restoreTarget clears next.
        rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (targetView != null) {
            targetView.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        restoreTarget();

        // Cleared again in onAnimationEnd, so back presses during the slide are ignored.
        isLocked = true;
    }

    @Override
    public void onBackPressed() {
        if (isLocked)
            return;
        animatedDismiss();
    }

    @Override
    protected void onStart() {
        // Listeners are placed on both the dialog root and the target, so the padding follows
        // layout changes in either; animateTarget also runs once right away. The slide-in starts
        // half the panel's height below its place.
        super.onStart();

        rootView.getViewTreeObserver().addOnPreDrawListener(this);
        if (targetView != null) {
            targetView.getViewTreeObserver().addOnPreDrawListener(this);
        }

        animateTarget();

        if (animateOnStart) {
            final TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(KEYBOARD_ANIM_DURATION);

            rootView.startAnimation(anim);
            animateOnStart = false;
        }

        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the dialog is dismissed, detach has already cleared inputHandler, so the handler is
        // not told a second time here.
        if (inputHandler != null) {
            inputHandler.onInputStopped();
        }

        rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (targetView != null) {
            targetView.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        restoreTarget();
        isStarted = false;
    }

    @Override
    public boolean onPreDraw() {
        animateTarget();
        return true;
    }

    /**
     * Keyboard height is the dialog root's height minus the fade section's height, so root 900 and
     * fade section 300 give padding 600. If the padding differs it is updated and the scroll waits
     * for the next pass; if it already matches, any pending scroll runs once. Nothing happens
     * without a target.
     */
    private void animateTarget() {
        if (targetView != null) {
            final int keyboardHeight = rootView.getHeight() - fadeSection.getHeight();
            if (keyboardHeight != baseRootView.getPaddingBottom()) {
                baseRootView.setPadding(0, 0, 0, keyboardHeight);
                postScrollOnDraw = true;
            } else {
                // scroll once after the padding has changed, not on every draw pass
                if (postScrollOnDraw) {
                    postScroll();
                    postScrollOnDraw = false;
                }
            }
            switchNumberInputState(true);
        }
    }

    private void postScroll() {
        // targetViewScroller is read when the delay ends, so a detach in between turns the scroll
        // into a no-op.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // scroll target view if possible
                if (targetViewScroller != null) {
                    targetViewScroller.autoScroll();
                }
            }
        }, 100);
    }

    private void restoreTarget() {
        // Clears all four paddings to zero, not to any earlier value.
        baseRootView.setPadding(0, 0, 0, 0);
        switchNumberInputState(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        ownerActivity.dispatchTouchEvent(event);

        return true;
    }

    /**
     * Kept as a field, so attach can cancel a pending dismissal with removeCallbacks.
     */
    private final Runnable onTapUpDismissRunnable = new Runnable() {
        @Override
        public void run() {
            animatedDismiss();
        }
    };

    /**
     * Ends the current binding: the handler is told input stopped, the target's pre-draw listener
     * is removed if registered, and the references are cleared. The listener on the dialog root
     * stays.
     */
    private void detach() {
        if (inputHandler != null) {
            inputHandler.onInputStopped();
        }

        if (isStarted && targetView != null) {
            targetView.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        targetView = null;
        targetViewScroller = null;
        inputHandler = null;
    }

    /**
     * Resetting animateOnStart makes the next show slide in again, even if attach had turned it
     * off.
     */
    @Override
    public void dismiss() {
        detach();
        super.dismiss();
        animateOnStart = true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (isHideInputOnClickOutside) {
            rootView.postDelayed(onTapUpDismissRunnable, 100);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

}
