/*
 * Backs the item edit dialog during the wizard by changing the shared BudgetWizardData in place
 * rather than calling the backend; only new ids come from the business service. onCreate fetches
 * the data from the hosting activity and enables delete while disabling restore. Saves and deletes
 * send a BudgetItem message after the lists change so that listening screens can refresh.
 */
package com.pellalix.budget.app.ui.activities.budget.wizard;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.ui.fragments.budgets.items.EditBudgetItemDialogFragment;
import com.pellalix.budget.businessobjects.list.BudgetItemInfo;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.businessdto.BudgetItemUpdate;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.common.observatory.AppMessagingService;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

/**
 * EditBudgetItemDialogFragment controller
 */
public class EditBudgetItemDialogFragmentWizardController implements EditBudgetItemDialogFragment.Controller {


    private BudgetWizardData data;
    private BusinessService businessService;
    private AppMessagingService messagingService;

    @Override
    public void onCreate(BeanContext context, EditBudgetItemDialogFragment fragment) {
        
        BudgetCreatorWizardActivity activity = (BudgetCreatorWizardActivity) fragment.getActivity();
        this.data = activity.getBudgetWizardData();
        
        this.businessService = context.getBusinessService();
        this.messagingService = context.getMessagingService();
        
        fragment.setCanDeleteRestore(false);
        fragment.setCanDelete(true);
    }

    @Override
    public BudgetItemInfo getBudgetItemInfo(ID budgetItemId) throws RemoteException {
        BudgetItemForWizard wItem = data.getItemById(budgetItemId);
        BudgetItemInfoForWizard result = new BudgetItemInfoForWizard(wItem, data.getBudgetId());
        return result;
    }

    @Override
    public ExpandableList<ListBudgetItem, ID> getBudgetItemsForView(ID budgetId, int transactionTypeId,
            boolean onlyActual) throws RemoteException {
        return data.getItemsExpandableList(transactionTypeId);
    }

    /**
     * Builds a fresh tree of the item's type and takes the item's own entry out of it, so the
     * dialog does not offer the item as its own parent; the wizard data itself is not changed.
     */
    @Override
    public ExpandableList<ListBudgetItem, ID> getBudgetItemsForParent(ID budgetItemId, boolean onlyActual)
            throws RemoteException {

        BudgetItemForWizard current = data.getItemById(budgetItemId);
        ExpandableList<ListBudgetItem, ID> result = data.getItemsExpandableList(current.typeId);
        ListBudgetItem item = result.findByKey(budgetItemId);
        item.removeFromList();
        return result;
     }

    /**
     * Editing replaces the stored object with a new one carrying the same id, so children pointing
     * to that id stay attached. The sort order is kept when the parent is unchanged; otherwise it
     * is one more than the highest order among the new siblings, for example siblings 0, 1, 4 give
     * 5 and an empty level gives 1.
     */
    @Override
    public void saveBudgetItem(BudgetItemUpdate budgetItemInfo) throws RemoteException {

        BudgetItemForWizard existingItem = null;
        ID id = null;
        if (budgetItemInfo.id != null) {
            // edit existing
            existingItem = data.getItemById(budgetItemInfo.id);
            id = budgetItemInfo.id;
            // Removed before the sibling scan so the item's own old order does not count towards
            // the new maximum.
            data.getItems(budgetItemInfo.typeId).remove(existingItem);
        } else {
            // add new
            id = businessService.generateId();
        }
            BudgetItemForWizard wItem = new BudgetItemForWizard(id, budgetItemInfo.typeId);
            wItem.name = budgetItemInfo.name;
            if (existingItem != null && CompareUtils.isEquals(budgetItemInfo.parentId, existingItem.parentId)) {
                // still at same level
                wItem.sortOrder = existingItem.sortOrder;
            } else {
                // place after the last item at the new level
                int sortOrder = 0;
                for(BudgetItemForWizard i : data.getItems(budgetItemInfo.typeId)) {
                    if (CompareUtils.isEquals(i.parentId, budgetItemInfo.parentId)) {
                        sortOrder = Math.max(sortOrder, i.sortOrder);
                    }
                }
                sortOrder++;
                wItem.sortOrder = sortOrder;                
            }
            wItem.parentId = budgetItemInfo.parentId;

            // Added at the end of the list; position within a level comes from sortOrder, not list
            // order.
            data.getItems(budgetItemInfo.typeId).add(wItem);
            messagingService.newMessage()
                .withDataType(MsgDataType.BudgetItem)
                .withAction(MsgAction.EntityUpdated)
                .send();

    }


    /**
     * Direct children of the deleted item become top-level, placed after the current top-level
     * items with their relative order kept: if the highest top-level order is 3, children with
     * orders 0 and 2 get 4 and 6. Grandchildren stay under those children.
     */
    @Override
    public void deleteBudgetItem(ID id) throws RemoteException {
        BudgetItemForWizard existingItem = data.getItemById(id);
        int lastOrder = 0;
        for(BudgetItemForWizard item : data.getItems(existingItem.typeId)) {
            // The deleted item is counted here too when it is itself top-level, since it is
            // removed only at the end.
            if (item.parentId == null) {
                lastOrder = Math.max(lastOrder, item.sortOrder);
            }
        }
        // nullify parent_id property for all subitems
        // and move at top
        lastOrder++;
        for(BudgetItemForWizard item : data.getItems(existingItem.typeId)) {
            if (CompareUtils.isEquals(item.parentId,existingItem.id)) {
                item.parentId = null;
                item.sortOrder = lastOrder + item.sortOrder;
            }
        }
        
        data.getItems(existingItem.typeId).remove(existingItem);
        messagingService.newMessage()
                .withDataType(MsgDataType.BudgetItem)
                .withAction(MsgAction.EntityDeleted)
                .send();
    }

}
