/*
 * Button made of an icon and a label that spins its icon while a refresh is running. XML
 * attributes can set a shared color for label and icon and set the label text. A click sets the
 * refreshing state and starts an endlessly repeating rotation before the caller's listener runs.
 * setRefreshing(false) only clears the flag; the animation listener sees it at the next repeat and
 * cancels the rotation on a posted task, so the icon finishes its current turn first.
 */
package com.pellalix.budget.app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellalix.budget.R;

public class RefreshButton extends LinearLayout {

    private TextView textView;
    private ImageView imageView;

    private OnClickListener onClickListener;

    /**
     * Shared by the click wrapper, which ignores clicks while it is true, and by the animation
     * listener, which stops spinning once it turns false.
     */
    private boolean refreshing = false;

    public RefreshButton(Context context) {
        super(context);
        initView(null, 0, 0);
    }

    public RefreshButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    public RefreshButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public RefreshButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs, defStyleAttr, defStyleRes);
    }

    private void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.widget_refresh_button, this, true);

        // The casts expect the inflated layout to put an ImageView and then a TextView as the
        // first two direct children of this view.
        imageView = (ImageView) getChildAt(0);
        textView = (TextView) getChildAt(1);

        if(attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RefreshButton, defStyleAttr, defStyleRes);
            try {
                // The color is applied only when the attribute is present, so the white fallback
                // is never used; MULTIPLY tints the icon with the same color as the label.
                if(typedArray.hasValue(R.styleable.RefreshButton_color)) {
                    int color = typedArray.getColor(R.styleable.RefreshButton_color, Color.WHITE);
                    textView.setTextColor(color);
                    imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }

                if(typedArray.hasValue(R.styleable.RefreshButton_android_text)) {
                    String text = typedArray.getString(R.styleable.RefreshButton_android_text);
                    textView.setText(text);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is wrapped so clicks during a refresh are ignored. A click puts the button
        // into refreshing before the listener runs, and only setRefreshing(false) accepts clicks
        // again.
        this.onClickListener = listener;
        if(listener != null) {
            super.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!refreshing && onClickListener != null) {
                        setRefreshing(true);
                        onClickListener.onClick(RefreshButton.this);
                    }
                }
            });
        } else {
            // Clearing the listener removes the wrapper too.
            super.setOnClickListener(null);
        }
    }

    public void setRefreshing(boolean refreshing) {
        // Setting false does not stop the spin at once: if it is set 300ms into a 1200ms turn, the
        // icon keeps turning for up to 900ms until the next repeat.
        this.refreshing = refreshing;

        if(refreshing) {
            // A running rotation is kept, so repeated calls with true do not restart the spin.
            if(imageView.getAnimation() == null || imageView.getAnimation().hasEnded()) {
                // One full turn around the icon's center, repeated forever at a constant speed.
                Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1200);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // With an infinite repeat count this runs only when the animation ends
                        // some other way, such as a cancel.
                        if(!RefreshButton.this.refreshing) {
                            stopAnimation();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if(!RefreshButton.this.refreshing) {
                            stopAnimation();
                        }
                    }
                });
                imageView.setAnimation(rotateAnimation);
            }
        }
    }

    private void stopAnimation() {
        // The cancel is posted, so it runs after the current animation callback returns rather
        // than inside it.
        post(new Runnable() {
            @Override
            public void run() {
                if (imageView.getAnimation() != null) {
                    imageView.getAnimation().cancel();
                }
            }
        });
    }
}
