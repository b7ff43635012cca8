/*
 * Marks the activity's root view and owns that activity's AppViewContext; any descendant view can
 * climb to this layout with findRoot and reach the context, which exists only after attachActivity
 * has been called.
 */
package com.pellalix.budget.app.ui.widget.root;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;

public class AppRootLayout extends RelativeLayout {

    @Nullable
    public static AppRootLayout findRoot(@Nullable View view) {
        while (view != null) {
            if (view instanceof AppRootLayout) {
                return (AppRootLayout) view;
            } else {
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = null;
                }
            }
        }

        return null;
    }

    private AppViewContext appViewContext;

    public AppRootLayout(Context context) {
        super(context);
        initView();
    }

    public AppRootLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public AppRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AppRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Every constructor ends here, so the layout always carries the root id and asks for focus
     * when it is created.
     */
    private void initView() {
        setId(R.id.app_activity_root);
        requestFocus();
    }

    /**
     * Replaces any earlier context; until the first call, getAppViewContext returns null.
     */
    public AppViewContext attachActivity(AppActivity activity) {
        appViewContext = new AppViewContext(activity, this);
        return appViewContext;
    }

    public AppViewContext getAppViewContext() {
        return appViewContext;
    }
}
