/*
 * Identifies a row in the planning list by pairing a budget item ID with a flag that says whether
 * the row is a group header or a plain entry. A group and the entry that holds the group's own
 * amounts share one ID, so this flag gives them different keys.
 */
package com.pellalix.budget.app.ui.adapters.planbudgetitem;

import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.core.id.ID;

public class PlanItemId {
    public static PlanItemId forGroup(ID id) {
        return new PlanItemId(id, true);
    }

    public static PlanItemId forItem(ID id) {
        return new PlanItemId(id, false);
    }

    private PlanItemId(ID id, boolean isGroup) {
        this.id = id;
        this.isGrouping = isGroup;
    }

    public final ID id;

    public final boolean isGrouping;

    /**
     * Equal only for the exact class with the same flag and an equal ID; id.equals is called on
     * this object's ID, so that ID must not be null.
     */
    @Override
    public boolean equals(Object o) {
        return o != null
                && o.getClass() == PlanItemId.class
                && isGrouping == ((PlanItemId) o).isGrouping
                && id.equals(((PlanItemId) o).id);

    }

    @Override
    public int hashCode() {
        return CompareUtils.safeHash(isGrouping, id);
    }

    @Override
    public String toString() {
        return (isGrouping ? "group" : "item") + id + "/";
    }

}
