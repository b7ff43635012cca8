/*
 * Wraps a ListBudgetItem tree as expandable list entries. Each item with children becomes a group
 * whose first child is a direct entry for the group's own amounts, followed by one entry per child
 * built recursively. Direct entries read the item's own planned amounts, and other entries read
 * sums that include children. setAmount writes a planned amount, climbs to the root, reformats the
 * root item's amounts and notifies the amounts listener of every entry in the tree.
 */
package com.pellalix.budget.app.ui.adapters.planbudgetitem;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItemAmount;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.collections.expandablelist.ExpandableListItem;
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeableComparator;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

public class PlanListItem extends ExpandableListItem<PlanListItem, PlanItemId> {

    /**
     * Builds an entry for a real item; an item without children becomes a leaf that is neither a
     * group nor direct.
     */
    public PlanListItem(ListBudgetItem item) {
        this.item = item;
        List<ListBudgetItem> children = item.getChildren();

        isGroup = !children.isEmpty();
        sortOrder = item.getSortOrder();
        direct = false;

        if (isGroup) {
            // entry for the group's own amounts, sorted before the real children
            addChild(new PlanListItem(item, Integer.MIN_VALUE));

            for (ListBudgetItem child : children) {
                addChild(new PlanListItem(child));
            }
        }
    }

    public boolean isGroup() {
        return isGroup;
    }

    /**
     * Builds the direct entry for a group, sharing the group's ListBudgetItem, with the given sort
     * order; it is never a group.
     */
    private PlanListItem(ListBudgetItem item, int sortOrder) {
        this.item = item;
        this.sortOrder = sortOrder;
        this.isGroup = false;
        this.direct = true;
    }

    @Override
    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isDirect() {
        return direct;
    }

    @Override
    public PlanItemId getKey() {
        // Creates a new key on each call. A group and its direct entry share item.getKey() and
        // differ only in the flag: forGroup(x) versus forItem(x).
        return isGroup ? PlanItemId.forGroup(item.getKey()) : PlanItemId.forItem(item.getKey());
    }

    public String getName() {
        return item.getName();
    }

    public List<ListBudgetItemAmount> getAmounts() {
        // A direct entry reads the amounts of the item's non-children part, which are the group's
        // own amounts rather than its totals.
        if(direct) {
            return item.getNonChildrenItem().getAmountsText();
        } else {
            return item.getAmountsText();
        }
    }

    public Set<Integer> getCurrencies() {
        if(direct) {
            return item.getNonChildrenItem().getCurrencyIds();
        } else {
            return item.getCurrencyIds();
        }
    }

    public BigDecimal getAmount(int currencyId) {
        if(direct) {
            return item.getPlannedAmount(currencyId);
        } else {
            return item.getPlannedAmountSumWithChildren(currencyId);
        }
    }

    /**
     * Package-private and called from the adapter's input listener; the tree refresh runs even
     * when the value is unchanged.
     */
    void setAmount(int currencyId, BigDecimal value, CurrencyArrangeableComparator comparator) {
        item.setPlannedAmount(currencyId, value);
        refreshTree(comparator);
    }

    /**
     * Walks up through getParent until it reaches the root; for example, an entry two levels deep
     * makes three calls. Only the root's item runs formatAllAmounts, and if that fails the error
     * is logged and listeners are still notified.
     */
    private void refreshTree(CurrencyArrangeableComparator comparator) {
        if(getParent() != null) {
            getParent().refreshTree(comparator);
        } else {
            try {
                item.formatAllAmounts(comparator);
            } catch (Exception e) {
                Log.getInstance().warning(e);
            }

            notifyAmountListenerRecursive();
        }
    }

    private AmountsListener amountsListener;

    public void setAmountsListener(AmountsListener amountsListener) {
        this.amountsListener = amountsListener;
    }

    /**
     * Pre-order: this entry's listener fires first, then each child's subtree, so the root's cells
     * refresh before those of its descendants.
     */
    private void notifyAmountListenerRecursive() {
        if(amountsListener != null) {
            amountsListener.onAmountsChanged(this);
        }

        for(PlanListItem item : getChildren()) {
            item.notifyAmountListenerRecursive();
        }
    }

    public interface AmountsListener {
        void onAmountsChanged(PlanListItem item);
    }


    private final ListBudgetItem item;
    private final int sortOrder;
    private final boolean isGroup;
    private final boolean direct;

}
