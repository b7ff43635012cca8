/*
 * Static helpers for ViewGroup children: resizing a pool of inflated rows, setting enabled state
 * on every leaf view, and fading children in or out over 300 ms.
 */
package com.pellalix.budget.app.utils.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewGroupUtils {
    /**
     * Ensures at least count children exist by inflating layout into holder, shows the first
     * count, then hides or removes the rest. Example: with 5 children and count 3, indices 0–2
     * become VISIBLE. With removeExtra, removeViewAt(3) runs twice; otherwise indices 3 and 4
     * become GONE.
     */
    public static void expandCapacity(ViewGroup holder, int count, int layout, boolean removeExtra) {
        while (holder.getChildCount() < count) {
            LayoutInflater.from(holder.getContext()).inflate(layout, holder, true);
        }
        for (int i = 0; i < count; ++i) {
            holder.getChildAt(i).setVisibility(View.VISIBLE);
        }
        if (removeExtra) {
            while (holder.getChildCount() > count) {
                holder.removeViewAt(count);
            }
        } else {
            for (int i = count; i < holder.getChildCount(); ++i) {
                holder.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recurses into groups and calls setEnabled only on leaf views. ViewGroup nodes keep their own
     * enabled state.
     */
    public static void enableDisableViewGroup(View view, boolean enabled) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableViewGroup(group.getChildAt(idx), enabled);
            }
        } else {
            view.setEnabled(enabled);
        }
    }

    public static void removeAllViewsWithFadeAnimation(final ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); ++i) {
            final View child = group.getChildAt(i);
            AlphaAnimation anim = new AlphaAnimation(1f, 0f);
            anim.setFillAfter(true);
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted rather than done inside the animation callback, and
                    // setFillAfter keeps the child invisible until it runs. The loop itself never
                    // removes, so its indices stay valid.
                    group.post(new Runnable() {
                        @Override
                        public void run() {
                            group.removeView(child);
                        }
                    });

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            child.startAnimation(anim);
        }
    }

    public static void addViewWithFadeAnimation(ViewGroup group, View child) {
        group.addView(child);
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        child.startAnimation(anim);
    }
}
