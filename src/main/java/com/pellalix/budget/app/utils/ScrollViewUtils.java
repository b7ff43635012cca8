/*
 * Scrolls the nearest enclosing ScrollView so that a given view ends up vertically centered in it.
 */
package com.pellalix.budget.app.utils;

import android.view.View;
import android.widget.ScrollView;

import com.pellalix.budget.businessservices.ex.RemoteException;

public class ScrollViewUtils {



    public static boolean requestScrollToSelf(View view) {
        View item = view;

        while (item != null) {
            if (item instanceof ScrollView) {
                scrollToChild((ScrollView) item, view);
                return true;
            } else if (!(item.getParent() instanceof View)) {
                return false;
            } else {
                item = (View) item.getParent();
            }
        }

        return false;
    }

    public static void scrollToChild(ScrollView scrollView, View child) {
        try {
            // determine the location of the input control.
            int y = child.getHeight() / 2 - scrollView.getHeight() / 2;

            View parent = child;
            // Summing getTop up to the ScrollView gives the child's offset in the scrolled
            // content, and the starting term centers it. Example: child height 100, ScrollView
            // height 600 and tops 800 and 200 give y = 50 - 300 + 1000 = 750.
            do {
                y += parent.getTop();

                parent = (View) parent.getParent();
            } while (parent != scrollView);

            scrollView.smoothScrollTo(0, y);
        } catch (Exception ex) {
            RemoteException.from(ex);
        }
    }
}
