/*
 * Scrolls a budget-item list to the items that an app message announces as newly created, and
 * ignores every other message.
 */
package com.pellalix.budget.app.utils.items;

import android.widget.ListView;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.common.collections.expandablelist.ExpandableListAdapter;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.id.ID;

public class BudgetItemUiUtils {
    public static void scrollToNewItem(AppMessage msg, ExpandableListAdapter<ListBudgetItem, ID> adapter, ListView listRoot) {
        if (msg.isMatch(MsgDataType.BudgetItem) && msg.isMatch(MsgAction.EntityCreated)) {
            for (String idStr : msg.getIds()) {
                ID id = ID.fromString(idStr);
                // Expands the item's ancestors first so that the item can be found at a list
                // position. An item that is not found, or that has a negative position, is
                // skipped. When the message carries several ids, a scroll is started for each one
                // in turn.
                adapter.expandRecursiveToItem(id);
                ListBudgetItem item = adapter.findItemByKey(id);
                if (item != null) {
                    int pos = adapter.getItemPosition(item);
                    if (pos >= 0) {
                        listRoot.smoothScrollToPosition(pos);
                    }
                }
            }
        }
    }
}
