/*
 * Collects the selector's entries in the order its add methods are called, leaving out entries
 * that filters exclude. Two filters apply to each kind: an optional set of allowed kinds and,
 * after setBudgetItemId, the transaction type of that budget item, so the setters must run before
 * the add methods. Pre-fill entries are fetched from the business service and enriched with
 * account, budget item and formatted amount text. Exceptions from the service are passed to
 * RemoteException.handleStatic.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.kind;

import com.pellalix.budget.businessobjects.info.AccountInfo;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.businessobjects.other.TransactionPreFill;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class TransactionKindSelectorListBuilder {
    private final BusinessService businessservice;

    private final List<TransactionKindSelectorAdapter.Item> list = new ArrayList<>();
    private ID budgetId;
    private boolean isSkipPreFilled = false;
    private ID budgetItemId;
    private Integer typeId;

    private Set<Integer> onlyKinds = null;

    /**
     * Read once in the constructor; an account's owner name is shown only when that owner is a
     * different user.
     */
    private ID myUserId;

    TransactionKindSelectorListBuilder(BusinessService businessService) {
        this.businessservice = businessService;

        this.myUserId = businessService.getMyUserId();
    }

    void setBudgetId(ID budgetId) {
        this.budgetId = budgetId;
    }

    public void setSkipPreFilled(boolean skipPreFilled) {
        isSkipPreFilled = skipPreFilled;
    }

    /**
     * Replaces any earlier set; after setOnlyKinds(4, 2), addKindItem(1) adds nothing while
     * addKindItem(4) still adds.
     */
    public void setOnlyKinds(Integer... onlyKinds) {
        this.onlyKinds = new HashSet<>(Arrays.asList(onlyKinds));
    }

    /**
     * The display name comes from the business service, unlike the overload below, which takes a
     * name from the caller.
     */
    void addKindItem(int typeId) {
        try {
            if (isForceSkipByKind(typeId)) {
                return;
            }

            KindItem item = new KindItem();
            item.id = typeId;
            item.name = businessservice.getTransactionKindNameById(typeId);

            this.list.add(item);
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }
    }

    void addKindItem(int typeId, String name) {
        try {
            if (isForceSkipByKind(typeId)) {
                return;
            }

            KindItem item = new KindItem();
            item.id = typeId;
            item.name = name;

            this.list.add(item);
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }
    }

    /**
     * Returns true as soon as the service returns at least one pre-fill, even if
     * addItemFromPreFill later drops it; it returns false when pre-fills are skipped, the kind is
     * filtered out, no budget is set, or an exception is handled.
     */
    boolean addPreFilledItems(int kindId, int size) {
        boolean res = false;

        if (this.isSkipPreFilled) {
            return false;
        }

        try {
            if (this.isForceSkipByKind(kindId)) {
                return false;
            }

            if (this.budgetId != null) {
                List<TransactionPreFill> preFills = this.businessservice.getTransactionsPreFills(this.budgetId, kindId, size);
                for (TransactionPreFill p : preFills) {
                    this.addItemFromPreFill(p);
                    res = true;
                }
            }
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }

        return res;
    }

    /**
     * Adds commission pre-fills, unless kind 3 is filtered out.
     */
    void addCommissionPreFills(int size) {
        if (this.isSkipPreFilled) {
            return;
        }

        try {
            if (this.isForceSkipByKind(3)) {
                return;
            }

            List<TransactionPreFill> preFills = this.businessservice.getCommissionPreFills(this.budgetId, size);
            for (TransactionPreFill p : preFills) {
                this.addItemFromPreFill(p);
            }

        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }
    }

    /**
     * The help entry is left out when pre-fills are disabled or a budget item is forced.
     */
    void addHelpItem() {
        if (this.isSkipPreFilled || this.budgetItemId != null) {
            return;
        }

        HelpItem item = new HelpItem();
        this.list.add(item);
    }

    /**
     * Type 4 means a shortcut for the current budget and type 3 one without a budget; the
     * fragment's onItemClick matches these numbers.
     */
    void addShortcutItem(boolean forCurrentBudget) {
        ShortcutItem item;
        if (forCurrentBudget) {
            item = new ShortcutItem(4);
        } else {
            item = new ShortcutItem(3);
        }
        this.list.add(item);
    }

    private void addItemFromPreFill(TransactionPreFill p) throws Exception {
        PreFillItem item = new PreFillItem();
        item.kindId = p.getKindId();
        item.budgetId = this.budgetId;
        item.accountId = p.getAccountId();
        item.budgetItemId = p.getBudgetItemId();

        item.amount = p.getAmount();
        item.currencyId = p.getCurrencyId();

        if (item.accountId != null) {
            AccountInfo account = this.businessservice.getAccountInfo(item.accountId);
            item.accountName = account.getName();
            item.accountIcon = account.getIcon();

            // The owner name is filled in only for accounts owned by a user other than the current
            // one.
            if (!this.myUserId.equals(account.getOwner().getId())) {
                item.accountOwner = account.getOwner().getDisplayableName();
            }
        }

        // With a forced budget item, a pre-fill without an item takes the forced one, and a
        // pre-fill for a different item is dropped before any more lookups.
        if (this.budgetItemId != null) {
            item.budgetItemIsForced = true;
            if (item.budgetItemId == null) {
                item.budgetItemId = this.budgetItemId;
            } else {
                if (!this.budgetItemId.equals(item.budgetItemId)) {
                    return;
                }
            }
        }

        if (item.budgetItemId != null) {
            item.budgetItemName = this.businessservice.getBudgetItemNameWithParentsReverse(item.budgetItemId);
        }

        if (item.amount != null) {
            item.amountValue = this.businessservice.getCurrencyInfo(item.currencyId).formatAmount(item.amount, FormatSpec.CLASSIC);
        }

        // An entry is added only when its own isHavePreFill check passes.
        if (item.isHavePreFill()) {
            this.list.add(item);
        }
    }


    /**
     * Removes null entries in place and returns the builder's own list instead of a copy.
     */
    public List<TransactionKindSelectorAdapter.Item> getList() {
        Iterator<TransactionKindSelectorAdapter.Item> it = this.list.iterator();
        while (it.hasNext()) {
            TransactionKindSelectorAdapter.Item item = it.next();
            if (item == null) {
                it.remove();
            }
        }

        return this.list;
    }

    /**
     * The item's transaction type becomes a kind filter; if the lookup throws RemoteException and
     * handleStatic returns, typeId stays null and only the help-item rule uses the item.
     */
    public void setBudgetItemId(ID budgetItemId) {
        try {
            this.typeId = this.businessservice.getBudgetItem(budgetItemId).getTypeId();
        } catch (RemoteException e) {
            RemoteException.handleStatic(e);
        }

        this.budgetItemId = budgetItemId;
    }


    /**
     * A kind is skipped if it is missing from onlyKinds, or if a budget item type is set and the
     * kind's transaction type differs. With onlyKinds {1, 3, 9}, kind 4 is skipped without
     * querying the service.
     */
    private boolean isForceSkipByKind(int kindId) throws Exception {
        if (this.onlyKinds != null) {
            if (!this.onlyKinds.contains(kindId)) {
                return true;
            }
        }

        return this.typeId != null && this.businessservice.getTransactionTypeIdForKind(kindId) != this.typeId;
    }
}
