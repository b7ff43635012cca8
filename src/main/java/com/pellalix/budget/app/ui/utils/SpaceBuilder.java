/*
 * Inflates a vertical whitespace layout, and can add it as a footer below a ListView's last row.
 */
package com.pellalix.budget.app.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pellalix.budget.R;

public class SpaceBuilder {

    public static View buildVerticalSpace(Context context) {
        return buildVerticalSpace(context, null);
    }

    /**
     * With attachToRoot false, the root only supplies layout params and the view comes back
     * unattached.
     */
    public static View buildVerticalSpace(Context context, ViewGroup root) {
        return LayoutInflater.from(context)
                .inflate(R.layout.utils_vertical_whitespace, root, false);
    }

    /**
     * The list is passed as root so the footer gets list layout params; null data and false keep
     * the footer from being selected.
     */
    public static void addBottomSpace(ListView listView) {
        // Добавим пустое пространство снизу
        listView.addFooterView(buildVerticalSpace(listView.getContext(), listView), null, false);
    }

}
