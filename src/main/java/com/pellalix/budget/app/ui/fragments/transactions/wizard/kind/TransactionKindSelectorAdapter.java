/*
 * Fills a ListView from a mixed list of entries and picks one of five row layouts from each
 * entry's getType value. Callers replace the whole list through setItems. setItems also decides
 * whether budget items appear in pre-filled rows, and it triggers a redraw. Kind rows and
 * pre-filled rows cache their child views in a ViewHolder stored as the row's tag. Help rows and
 * shortcut rows are fixed layouts that are reused unchanged.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.kind;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;

import java.util.ArrayList;
import java.util.List;

public class TransactionKindSelectorAdapter extends BaseAdapter {
    /**
     * These values are also the ListView view types, so they must stay between 0 and
     * VIEW_TYPE_COUNT - 1, and every item's getType must return one of them.
     */
    static final int VIEW_TYPE_KIND = 0;
    static final int VIEW_TYPE_PRE_FILL = 1;
    static final int VIEW_TYPE_HELP = 2;
    static final int VIEW_TYPE_SHORTCUT_ADD_ICON = 3;
    static final int VIEW_TYPE_SHORTCUT_ADD_ICON_WITH_BUDGET_BINDING = 4;
    /**
     * ListView requires every getItemViewType result to be below this count, so adding a type
     * means raising it.
     */
    static final int VIEW_TYPE_COUNT = 5;

    /**
     * Shared icon style for kind rows: 24dp in the primary text color.
     */
    private static final BudgetTransactionKind.Style ICON_STYLE =
            new BudgetTransactionKind.Style(BudgetTransactionKind.Size.dp24, BudgetTransactionKind.Color.TextPrimary);

    private List<Item> items = new ArrayList<>(0);
    private boolean displayBudgetItem = true;

    public void setItems(List<Item> items, boolean displayBudgetItem) {
        // The list is stored by reference, so later changes made outside this class appear only
        // after another notifyDataSetChanged.
        this.items = items;
        this.displayBudgetItem = displayBudgetItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so IDs are not stable across setItems calls.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = items.get(position);

        // Each case casts to the class that matches its type, for example VIEW_TYPE_KIND to
        // KindItem. Any type outside the five constants throws IllegalArgumentException.
        switch (item.getType()) {
            case VIEW_TYPE_KIND: return getViewKind((KindItem) item, convertView, parent);
            case VIEW_TYPE_PRE_FILL: return getViewPredicted((PreFillItem) item, convertView, parent);
            case VIEW_TYPE_SHORTCUT_ADD_ICON: {
                // ListView only passes back a row of the same view type, so a non-null convertView
                // already has this layout and needs no rebinding.
                if (convertView == null) {
                    return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transaction_kind_selector_shourtcut, parent, false);
                } else {
                    return convertView;
                }
            }
            case VIEW_TYPE_SHORTCUT_ADD_ICON_WITH_BUDGET_BINDING: {
                if (convertView == null) {
                    return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transaction_kind_selector_shourtcut_budget_bind, parent, false);
                } else {
                    return convertView;
                }
            }
            case VIEW_TYPE_HELP: return getViewHelp((HelpItem) item, convertView, parent);
            default: throw new IllegalArgumentException();
        }
    }

    private View getViewKind(KindItem item, View convertView, ViewGroup parent) {
        KindItem.ViewHolder holder;

        // A new row is inflated and its views are looked up once into a ViewHolder kept as the
        // tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transaction_kind_selector_kind, parent, false);
            holder = new KindItem.ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ListItem_TransactionKindSelector_KindIcon);
            holder.name = (TextView) convertView.findViewById(R.id.ListItem_TransactionKindSelector_KindName);
            convertView.setTag(holder);
        } else {
            holder = (KindItem.ViewHolder) convertView.getTag();
        }

        // Both values are set on every call, because a recycled row still shows the previous
        // item's icon and name.
        holder.icon.setImageDrawable(BudgetTransactionKind.getIcon(holder.icon.getContext(), ICON_STYLE, item.id));
        holder.name.setText(item.name);

        return convertView;
    }

    private View getViewPredicted(PreFillItem item, View convertView, ViewGroup parent) {
        PreFillItem.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transaction_kind_selector_pre_filled, parent, false);

            holder = new PreFillItem.ViewHolder();
            holder.amountAndAccountLine = convertView.findViewById(R.id.ListItem_TransactionKindSelector_PreFill_AccountAndAmountLine);
            holder.amount = (TextView) convertView.findViewById(R.id.ListItem_TransactionKindSelector_PreFill_Amount);
            holder.accountIcon = (ImageView) convertView.findViewById(R.id.ListItem_TransactionKindSelector_PreFill_AccountIcon);
            holder.accountName = (TextView) convertView.findViewById(R.id.ListItem_TransactionKindSelector_PreFill_AccountName);
            holder.accountOwner = (TextView) convertView.findViewById(R.id.ListItem_TransactionKindSelector_PreFill_AccountOwner);
            holder.budgetItemLine = convertView.findViewById(R.id.ListItem_TransactionKindSelector_PreFill_BudgetItemLine);
            holder.budgetItemName = (TextView) convertView.findViewById(R.id.ListItem_TransactionKindSelector_PreFill_BudgetItem);
            convertView.setTag(holder);
        } else {
            holder = (PreFillItem.ViewHolder) convertView.getTag();
        }

        // The whole top line is hidden only when both amount and account are missing; otherwise
        // each part is shown or hidden separately. Every branch sets visibility explicitly because
        // recycled rows keep the last item's state.
        if (item.amount == null && item.accountId == null) {
            holder.amountAndAccountLine.setVisibility(View.GONE);
        } else {
            holder.amountAndAccountLine.setVisibility(View.VISIBLE);

            if (item.amount != null) {
                holder.amount.setVisibility(View.VISIBLE);
                // Visibility follows amount, but the text shown is the preformatted amountValue.
                holder.amount.setText(item.amountValue);
            } else {
                holder.amount.setVisibility(View.GONE);
            }

            if (item.accountId != null) {
                holder.accountIcon.setVisibility(View.VISIBLE);
                holder.accountName.setVisibility(View.VISIBLE);
                holder.accountOwner.setVisibility(View.VISIBLE);
                // This requires accountIcon to be set whenever accountId is set.
                holder.accountIcon.setImageResource(item.accountIcon.getImageResource());
                holder.accountName.setText(item.accountName);
                holder.accountOwner.setText(item.accountOwner);
            } else {
                holder.accountIcon.setVisibility(View.GONE);
                holder.accountName.setVisibility(View.GONE);
                holder.accountOwner.setVisibility(View.GONE);
            }
        }

        // The budget item line needs both the adapter-wide displayBudgetItem flag and a budget
        // item on the entry. budgetItemIsForced is not checked here, unlike in isHavePreFill.
        if (displayBudgetItem && item.budgetItemId != null) {
            holder.budgetItemLine.setVisibility(View.VISIBLE);
            holder.budgetItemName.setText(item.budgetItemName);
        } else {
            holder.budgetItemLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    private View getViewHelp(HelpItem item, View convertView, ViewGroup parent) {
        if (convertView == null) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transaction_kind_selector_help, parent, false);
        } else {
            return convertView;
        }
    }

    /**
     * Common type for all list entries. getType picks the row layout and must return one of the
     * VIEW_TYPE constants.
     */
    interface Item {
        int getType();
    }
}
