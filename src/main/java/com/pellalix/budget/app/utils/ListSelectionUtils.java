/*
 * Marks a list row as selected by painting the app's selection color on it, or clears the row
 * background when it is deselected.
 */
package com.pellalix.budget.app.utils;

import android.view.View;

import com.pellalix.budget.R;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.ViewUtils;

public class ListSelectionUtils {

    public static void setSelected(View rowView, boolean selected) {
        if (selected) {
            rowView.setBackgroundColor(ContextUtils.getColor(rowView.getContext(), R.color.App_SelectedItem));
        } else {
            // Clear
            ViewUtils.setDrawableBackground(rowView, null);
        }
    }
}
