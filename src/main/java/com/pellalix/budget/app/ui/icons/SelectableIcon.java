/*
 * Contract for picker icons: a numeric id plus a drawable resource.
 */
package com.pellalix.budget.app.ui.icons;

public interface SelectableIcon {

    int getId();

    int getSelectableResId();

}
