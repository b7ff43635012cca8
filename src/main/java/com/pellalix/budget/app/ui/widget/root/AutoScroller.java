/*
 * Chooses how to bring an edited view back into sight: getForView climbs from the view to the
 * nearest ScrollView or ListView ancestor and returns a matching strategy, or a no-op one if
 * neither is found. The list strategy works out the adapter position when it is created, so it
 * reflects the list as laid out at that moment.
 */
package com.pellalix.budget.app.ui.widget.root;

import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

import com.pellalix.budget.app.utils.ScrollViewUtils;

abstract class AutoScroller {

    /**
     * The ScrollView case scrolls to the original view, while the ListView case passes the
     * ancestor that is the list's direct child, because only direct children map to list
     * positions. Reaching a non-View parent ends the search with the stub.
     */
    static AutoScroller getForView(View view) {
        View current = view;
        while (true) {
            ViewParent parent = current.getParent();
            if (parent instanceof View) {
                View parentView = (View) parent;
                if (parentView instanceof ScrollView) {
                    return new ScrollViewScroller(view, (ScrollView) parent);
                } else if (parentView instanceof ListView) {
                    return new ListViewScroller(current, (ListView) parent);
                }
                current = parentView;
            } else {
                return new StubScroller();
            }
        }
    }

    private static class StubScroller extends AutoScroller {

        @Override
        void autoScroll() {

        }
    }

    private static class ScrollViewScroller extends AutoScroller {

        private final View child;
        private final ScrollView scrollView;

        private ScrollViewScroller(View child, ScrollView scrollView) {
            super();
            this.child = child;
            this.scrollView = scrollView;
        }

        @Override
        void autoScroll() {
            ScrollViewUtils.scrollToChild(scrollView, child);
        }
    }

    private static class ListViewScroller extends AutoScroller {

        private final View child;
        private final ListView listView;
        private final int position;

        private ListViewScroller(View child, ListView listView) {
            super();
            this.child = child;
            this.listView = listView;

            // Position is the first visible position plus the child's index; for example, first
            // visible 12 and index 3 give 15. A view that is not among the current children leaves
            // -1, and autoScroll then does nothing.
            int position = -1;
            for (int i = 0; i < listView.getChildCount(); i++) {
                if (listView.getChildAt(i) == child) {
                    position = listView.getFirstVisiblePosition() + i;
                    break;
                }
            }
            this.position = position;
        }

        @Override
        void autoScroll() {
            if (position >= 0) {
                // Aims one row above the target and clamps at 0, so position 15 scrolls row 14 to
                // the top, leaving the row before the target in view.
                int pos = Math.max(0, position - 1);
                listView.smoothScrollToPositionFromTop(pos, 0);
            }
        }
    }

    abstract void autoScroll();

}
