/*
 * Holds the budget the wizard is assembling: its id, name and two flat lists of items, expenses
 * and incomes, in which each item points to its parent by parentId. It travels as a Parcelable by
 * packing every field into one Bundle, so writeToBundle and readFromBundle must use the same keys.
 * The wizard controllers read and change the lists in place; getItemsExpandableList turns one flat
 * list into a parent/child tree for display, and convertToSaveDto flattens both lists into a
 * single save request.
 */
package com.pellalix.budget.app.ui.activities.budget.wizard;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessservices.businessdto.BudgetItemUpdate;
import com.pellalix.budget.businessservices.businessdto.SaveFullBudgetDto;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Intermediate budget data
 * 
 */
class BudgetWizardData implements Parcelable {

    private ID budgetId;
    private String budgetName;
    /**
     * Start as empty lists so the getters do not return null before the pre-fill step sets them.
     */
    private List<BudgetItemForWizard> expenses = new ArrayList<BudgetItemForWizard>(0);
    private List<BudgetItemForWizard> incomes = new ArrayList<BudgetItemForWizard>(0);


    BudgetWizardData(ID budgetId, String budgetName) {
        this.budgetId = budgetId;
        this.budgetName = budgetName;
    }

    public ID getBudgetId() {
        return budgetId;
    }


    public void setBudgetName(String budgetName) {
        this.budgetName = budgetName;
    }

    public String getBudgetName() {
        return budgetName;
    }

    /**
     * Stores the given list itself, not a copy, so the caller and this object share it from then
     * on.
     */
    public void setExpenses(List<BudgetItemForWizard> expenses) {
        this.expenses = expenses;
    }
    
    public void setIncomes(List<BudgetItemForWizard> incomes) {
        this.incomes = incomes;
    }
    
    public List<BudgetItemForWizard> getExpenses() {
        return expenses;
    }
    
    public List<BudgetItemForWizard> getIncomes() {
        return incomes;
    }

    private void readFromBundle(Bundle b) {
        budgetId = BundleUtil.getId(b, "budgetId");
        budgetName = BundleUtil.getString(b, "budgetName");
        // These keys must match those written in writeToBundle.
        expenses = b.getParcelableArrayList("expenses");
        incomes = b.getParcelableArrayList("incomes");
    }

    private void writeToBundle(Bundle b) {
        BundleUtil.put(b, "budgetId", budgetId);
        BundleUtil.put(b, "budgetName", budgetName);
        // Copied into ArrayList because putParcelableArrayList takes only that type, while the
        // stored lists may be LinkedLists set by the pre-fill controller.
        b.putParcelableArrayList("expenses", new ArrayList<BudgetItemForWizard>(expenses));
        b.putParcelableArrayList("incomes", new ArrayList<BudgetItemForWizard>(incomes));
    }

    protected BudgetWizardData(Parcel in) {
        // Reads the bundle with this class's loader so the item class can be found when the lists
        // are unparcelled.
        readFromBundle(in.readBundle(BudgetWizardData.class.getClassLoader()));
    }

    public static final Parcelable.Creator<BudgetWizardData> CREATOR = new Creator<BudgetWizardData>() {
        @Override
        public BudgetWizardData createFromParcel(Parcel source) {
            return new BudgetWizardData(source);
        }

        @Override
        public BudgetWizardData[] newArray(int size) {
            return new BudgetWizardData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        writeToBundle(b);
        dest.writeBundle(b);
    }
    
    /**
     * Searches expenses before incomes and returns null when the id is in neither list.
     */
    public BudgetItemForWizard getItemById(ID id) {
        BudgetItemForWizard result = findInList(expenses, id);
        if (result == null) {
            result = findInList(incomes, id);
        }
        return result;
    }
    
    private BudgetItemForWizard findInList(List<BudgetItemForWizard> items, ID id) {
        for(BudgetItemForWizard item : items) {
            if (id.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    
    /**
     * Returns the live list, so callers that add or remove change the wizard data; null for an
     * unknown type.
     */
    public List<BudgetItemForWizard> getItems(int transactionTypeId) {
        switch (transactionTypeId) {
            case 1:
                return expenses;
            case 2:
                return incomes;
            default:
                return null;
        }
    }
    
    /**
     * Places items in repeated passes, attaching each one only once its parent is in the tree.
     * Example: the list [C under B, B under A, A top-level] places A in pass one, B under A in
     * pass two and C under B in pass three.
     */
    public ExpandableList<ListBudgetItem, ID> getItemsExpandableList(int transactionTypeId) throws RemoteException {
        ExpandableList<ListBudgetItem, ID> result = new ExpandableList<ListBudgetItem, ID>();
        
        // A copy, so placed items can be removed while iterating without touching the wizard list.
        List<BudgetItemForWizard> items = new LinkedList<BudgetItemForWizard>(getItems(transactionTypeId));
        
        while (!items.isEmpty()) {
            boolean anyAdded = false;
            for (Iterator<BudgetItemForWizard> it = items.iterator(); it.hasNext();) {
                BudgetItemForWizard wItem = it.next();

                ListBudgetItem parent = null;
                if (wItem.parentId != null) {
                    parent = result.findByKey(wItem.parentId);
                }

                if (wItem.parentId == null || parent != null) {
                    BudgetItemInfoForWizard info = new BudgetItemInfoForWizard(wItem, budgetId);
                    ListBudgetItem newItem = new ListBudgetItem(info);
                    if (parent == null) {
                        result.add(newItem);
                    } else {
                        parent.addChild(newItem);
                    }

                    it.remove();
                    anyAdded=true;
                }
            }
            // A pass that places nothing means the remaining items' parents will never appear;
            // they are also removed from the live wizard list, so they vanish from what is later
            // saved.
            if (!anyAdded) {
                Log.getInstance().warning("No changes during iteration");
                // remove orphans
                getItems(transactionTypeId).removeAll(items);
                break;
            }
        }
        result.sort();
        return result;
    }

    /**
     * Produces one BudgetItemUpdate per item, expenses first then incomes, each marked actual and
     * tied to this wizard's budget id.
     */
    SaveFullBudgetDto convertToSaveDto() {
        SaveFullBudgetDto result = new SaveFullBudgetDto();
        result.budgetId = budgetId;
        result.budgetName = budgetName;
        List<BudgetItemForWizard> items = new ArrayList<BudgetItemForWizard>();
        items.addAll(expenses);
        items.addAll(incomes);
        for(BudgetItemForWizard item : items) {
            BudgetItemUpdate tmp = new BudgetItemUpdate();
            tmp.id = item.id;
            tmp.parentId = item.parentId;
            tmp.budgetId = budgetId;
            tmp.name = item.name;
            tmp.isActual = true;
            tmp.sortOrder = item.sortOrder;
            tmp.typeId = item.typeId;
            result.budgetItems.add(tmp);
        }
        return result;
    }

}
