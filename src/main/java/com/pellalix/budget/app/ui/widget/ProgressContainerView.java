/*
 * Switches a relative layout between a progress state, where only the first child is visible, and
 * a content state, where the first child is hidden and every other child is shown.
 */
package com.pellalix.budget.app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ProgressContainerView extends RelativeLayout {

    public ProgressContainerView(Context context) {
        super(context);
    }

    public ProgressContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ProgressContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * With three children, true shows child 0 and makes children 1 and 2 GONE, and false does the
     * reverse; GONE children take no layout space, and with no children nothing changes.
     */
    public void setProgress(boolean inProgress) {
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if(inProgress) {
                if(i == 0) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            } else {
                if(i == 0) {
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
