/*
 * Default Controller for the edit dialog, which passes each call to the BusinessService taken from
 * the BeanContext in onCreate. deleteBudgetItem is the one exception: it throws
 * ErrorRemoteException, so a Delete click in the dialog goes to handleException and the dialog
 * stays open. businessService stays null until onCreate has run.
 */
package com.pellalix.budget.app.ui.fragments.budgets.items;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.businessobjects.list.BudgetItemInfo;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.businessdto.BudgetItemUpdate;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.ex.impl.ErrorRemoteException;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

public class EditBudgetItemDialogFragmentDefaultControllerImpl implements EditBudgetItemDialogFragment.Controller {

	/**
	 * Set in onCreate and used by every forwarding method.
	 */
	private BusinessService businessService;

	@Override
	public void onCreate(BeanContext beanContext, EditBudgetItemDialogFragment fragment) {
		businessService = beanContext.getBusinessService();
	}

	@Override
	public BudgetItemInfo getBudgetItemInfo(ID budgetItemId) throws RemoteException {
		return businessService.getBudgetItem(budgetItemId);
	}

	@Override
	public ExpandableList<ListBudgetItem, ID> getBudgetItemsForView(ID budgetId, int typeId,
			boolean showOnlyActualParents) throws RemoteException {
		return businessService.getBudgetItemsForView(budgetId, typeId, showOnlyActualParents);
	}

	@Override
	public ExpandableList<ListBudgetItem, ID> getBudgetItemsForParent(ID budgetId, boolean showOnlyActualParents)
			throws RemoteException {
		// The id parameter is passed on unchanged as the item whose parent choices are wanted.
		return businessService.getBudgetItemsForParent(budgetId, showOnlyActualParents);
	}

	@Override
	public void saveBudgetItem(BudgetItemUpdate item) throws RemoteException {
		businessService.saveBudgetItem(item);
	}

	@Override
	public void deleteBudgetItem(ID budgetItemId) throws RemoteException {
		// Refuses every delete request with this message instead of calling the service.
		throw new ErrorRemoteException("Action is not acceptable here");
	}

}
