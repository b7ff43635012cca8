/*
 * Bottom bar of a wizard with a previous and a next button, inflated from a layout resource.
 * Callers switch the next button between next and finish modes, swap in custom text, icon and
 * analytics action for either button, and enable, disable or hide each one. The custom flags and
 * the finish mode are remembered so the setDefault methods can restore the built-in look. A click
 * logs the button's current action name through the analytics agent, then calls the registered
 * listener.
 */
package com.pellalix.budget.app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsController;
import com.pellalix.budget.app.system.analytics.AnalyticsHandler;
import com.pellalix.budget.common.util.ContextUtils;

public class PrevNextLayout extends LinearLayout implements View.OnClickListener, AnalyticsHandler {

    /**
     * Default analytics action names; the custom-button setters can replace them with any string.
     */
    private static final String ACTION_PREV = "Wizard previous";
    private static final String ACTION_NEXT = "Wizard next";
    private static final String ACTION_FINISH = "Wizard finish";

    /**
     * Each instance owns its own controller; setAnalyticsAgent gives it the agent, and onClick
     * calls viewClicked on whatever getAnalyticsAgent returns, without a null check.
     */
    private final AnalyticsController analyticsController;

    private View btnPrevious;
    private View btnNext;

    private ImageView imgPrevious;
    private ImageView imgNext;

    private TextView txtPrevious;
    private TextView txtNext;

    private OnButtonClickListener onButtonClickListener;

    /**
     * Stored so setDefaultNextButton can rebuild the next button in the same mode.
     */
    private boolean isFinishMode = false;

    private String prevButtonAction = ACTION_PREV;
    private String nextButtonAction = ACTION_NEXT;

    /**
     * Set by the custom-button setters and checked by the setDefault and setFinishMode methods
     * before restoring default icons and text.
     */
    private boolean customPrevButton = false;
    private boolean customNextButton = false;

    public PrevNextLayout(Context context) {
        super(context);

        analyticsController = AnalyticsController.newStandaloneInstance();

        initView();
    }

    public PrevNextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        analyticsController = AnalyticsController.newStandaloneInstance();

        initView();
    }

    public PrevNextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        analyticsController = AnalyticsController.newStandaloneInstance();

        initView();
    }

    @TargetApi(21)
    public PrevNextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        analyticsController = AnalyticsController.newStandaloneInstance();

        initView();
    }

    @Override
    public void setAnalyticsAgent(AnalyticsAgent analyticsAgent) {
        analyticsController.setAnalyticsAgent(analyticsAgent);
    }

    @Override
    public AnalyticsAgent getAnalyticsAgent() {
        return analyticsController.getAnalyticsAgent();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        if(isInEditMode()) {
            // The layout editor gets a fixed color instead of the resource lookup.
            setBackgroundColor(0xFF1565C0);
        } else {
            setBackgroundColor(ContextUtils.getColor(getContext(), R.color.App_Primary));
        }

        // Inflated with attachToRoot, so the findViewById calls below search the inflated children
        // and need those ids to exist in the layout.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_prev_next, this, true);

        btnPrevious = findViewById(R.id.Widget_PreNextLayout_Btn_Prev);
        btnNext = findViewById(R.id.Widget_PreNextLayout_Btn_Next);
        txtPrevious = (TextView) findViewById(R.id.Widget_PreNextLayout_Txt_Prev);
        txtNext = (TextView) findViewById(R.id.Widget_PreNextLayout_Txt_Next);
        imgPrevious = (ImageView) findViewById(R.id.Widget_PreNextLayout_Img_Prev);
        imgNext = (ImageView) findViewById(R.id.Widget_PreNextLayout_Img_Next);

        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    public void setPreviousButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the other button stays in place.
        btnPrevious.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFinishMode(boolean isFinish) {
        // Restores the default arrow only when a custom image may have replaced it, then clears
        // the flag, so after this call the next button is always in its default form for the
        // chosen mode.
        if(customNextButton) {
            imgNext.setImageResource(R.drawable.ic_navigate_next_white_24dp);
        }

        customNextButton = false;

        this.isFinishMode = isFinish;
        if(isFinish) {
            txtNext.setText(R.string.Widget_PrevNextLayout_Finish);
            imgNext.setVisibility(INVISIBLE);
            nextButtonAction = ACTION_FINISH;
        } else {
            txtNext.setText(R.string.Widget_PrevNextLayout_Next);
            // In next mode the arrow takes the same visibility as the label.
            imgNext.setVisibility(txtNext.getVisibility());
            nextButtonAction = ACTION_NEXT;
        }
    }

    public void setDefaultPrevButton() {
        // Only undoes a custom button; customPrevButton stays true afterwards, so later calls
        // repeat the reset.
        if(customPrevButton) {
            txtPrevious.setText(R.string.Widget_PrevNextLayout_Previous);
            imgPrevious.setImageResource(R.drawable.ic_navigate_before_white_24dp);
            imgPrevious.setVisibility(VISIBLE);
            prevButtonAction = ACTION_PREV;
        }
    }

    public void setDefaultNextButton() {
        if(customNextButton) {
            // Re-running setFinishMode restores the default text, icon and action for the current
            // mode and clears customNextButton; the enabled setter then reapplies the text color
            // and tint for the current state.
            setFinishMode(isFinishMode);
            setNextButtonEnabled(btnNext.isEnabled());
        }
    }

    /**
     * A null image hides the icon while keeping its space; the action string is what onClick logs.
     */
    public void setCustomPrevButton(String text, Integer image, String action) {
        customPrevButton = true;

        prevButtonAction = action;
        txtPrevious.setText(text);
        if(image == null) {
            imgPrevious.setVisibility(INVISIBLE);
        } else {
            imgPrevious.setVisibility(VISIBLE);
            imgPrevious.setImageResource(image);
        }
    }

    public void setCustomNextButton(String text, Integer image, String action) {
        customNextButton = true;

        nextButtonAction = action;
        txtNext.setText(text);
        if(image == null) {
            imgNext.setVisibility(INVISIBLE);
        } else {
            imgNext.setVisibility(VISIBLE);
            imgNext.setImageResource(image);
        }
    }

    /**
     * The analytics action stays ACTION_FINISH; only the label differs from the default finish
     * text.
     */
    public void setFinishModeWithText(String text) {
        setFinishMode(true);
        txtNext.setText(text);
    }

    private void setImageColor(ImageView imageView, int resId) {
        // Tints through a ColorStateList so the icon takes the resource color whatever its
        // drawable.
        ImageViewCompat.setImageTintList(
                imageView,
                ColorStateList.valueOf(ContextUtils.getColor(getContext(), resId))
        );
    }

    public void setPreviousButtonEnabled(boolean isEnabled) {
        btnPrevious.setEnabled(isEnabled);
        if(isEnabled) {
            txtPrevious.setTextColor(ContextUtils.getColor(getContext(), R.color.Text_White));
            setImageColor(imgPrevious, R.color.Base_White);
        } else {
            txtPrevious.setTextColor(ContextUtils.getColor(getContext(), R.color.Text_White_SemiTransparent));
            setImageColor(imgPrevious, R.color.Text_White_SemiTransparent);
        }
    }

    public void setNextButtonVisible(boolean visible) {
        btnNext.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setNextButtonEnabled(boolean isEnabled) {
        btnNext.setEnabled(isEnabled);
        if(isEnabled) {
            txtNext.setTextColor(ContextUtils.getColor(getContext(), R.color.Text_White));
            setImageColor(imgNext, R.color.Base_White);
        } else {
            // A disabled next label uses a different color from a disabled previous label, while
            // both icons use the semi-transparent white.
            txtNext.setTextColor(ContextUtils.getColor(getContext(), R.color.Text_Disabled_OnPrimaryBackground));
            setImageColor(imgNext, R.color.Text_White_SemiTransparent);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing, and no analytics event is sent either.
        if(onButtonClickListener != null) {
            if (v.getId() == R.id.Widget_PreNextLayout_Btn_Prev) {
                // The analytics event is logged before the listener runs, using the action name in
                // effect at click time.
                getAnalyticsAgent().viewClicked(prevButtonAction);
                onButtonClickListener.onClickPrevious(this);
            }

            if (v.getId() == R.id.Widget_PreNextLayout_Btn_Next) {
                getAnalyticsAgent().viewClicked(nextButtonAction);
                onButtonClickListener.onClickNext(this);
            }
        }
    }

    /**
     * Goes through the same onClick path as a tap, so the analytics event is logged and the
     * listener is required.
     */
    public void performClickPrevious() {
        btnPrevious.performClick();
    }

    public void performClickNext() {
        btnNext.performClick();
    }

    /**
     * State saving is disabled for this layout.
     */
    @Override
    public boolean isSaveEnabled() {
        return false;
    }

    /**
     * Each callback receives this layout, so one listener can serve several bars.
     */
    public interface OnButtonClickListener {

        void onClickPrevious(PrevNextLayout view);
        void onClickNext(PrevNextLayout view);
    }

}
