/*
 * Hands out colors from the palette resource without repeats; once every color has been taken, the
 * palette is reloaded and starts over.
 */
package com.pellalix.budget.app.ui.utils;

import android.content.Context;

import com.pellalix.budget.R;

import java.util.LinkedList;

public class ColorBuilder {

    /**
     * Holds the colors not yet handed out; each obtainColor call removes one.
     */
    private final LinkedList<Integer> colors = new LinkedList<>();
    private final Context context;

    public ColorBuilder(Context context) {
        this.context = context;
    }

    private void loadColors() {
        if (colors.isEmpty()) {
            for (int i : context.getResources().getIntArray(R.array.Color_Palette)) {
                colors.add(i);
            }
        }
    }

    public int obtainColor() {
        loadColors();
        return colors.removeFirst();
    }

    public int obtainColor(Object tag) {
        loadColors();
        // The index comes from the tag's hash: hash 17 with 5 colors left picks index 2 and
        // removes it. Equal tags can therefore get different colors on later calls.
        int hash = Math.abs(tag.hashCode());
        int index = hash % colors.size();
        return colors.remove(index);
    }

}
