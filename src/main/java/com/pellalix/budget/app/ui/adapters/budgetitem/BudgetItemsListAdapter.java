/*
 * Renders a tree of budget items as a flat expandable list or as a spinner. Rows can show
 * dividers, indentation by level, a highlight for the selected item, expand/collapse icons,
 * amounts and optional move-up/down buttons. getView sends divider rows to a plain divider layout
 * and all other rows to createView, which binds a new or recycled ViewHolder according to the
 * mode. setItemsSpinner turns on spinner mode by wrapping the items under a root item and
 * expanding everything. Spinner mode leaves out expand icons, amounts and rearrange buttons and
 * skips state saving. Clicks are reported to the analytics agent set through setAnalyticsAgent.
 */
package com.pellalix.budget.app.ui.adapters.budgetitem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsController;
import com.pellalix.budget.app.system.analytics.AnalyticsHandler;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.common.collections.expandablelist.ExpandableListAdapter;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.ViewUtils;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class BudgetItemsListAdapter extends ExpandableListAdapter<ListBudgetItem, ID> implements AnalyticsHandler {

    /**
     * Each adapter creates its own controller, and the two analytics methods below pass straight
     * through to it.
     */
    private final AnalyticsController analyticsController = AnalyticsController.newStandaloneInstance();

    /**
     * Compared with each row's key by equals to choose the highlighted row; null highlights
     * nothing.
     */
    private ID selectedBudgetItemId;

    /**
     * View type ids returned by getItemViewType; in list mode getViewTypeCount declares two types.
     */
    private int TYPE_ITEM = 0;
    private int TYPE_DIVIDER = 1;
    /**
     * Only setItemsSpinner sets this, and nothing clears it, so the adapter stays in spinner mode
     * from then on.
     */
    private boolean isSpinnerMode = false;
    private boolean isDisplayRearrange = false;
    private OnRearrangeListener onRearrangeListener;
    private final AmountFormatter formatter;

    public BudgetItemsListAdapter(AmountFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void setAnalyticsAgent(AnalyticsAgent analyticsAgent) {
        analyticsController.setAnalyticsAgent(analyticsAgent);
    }

    @Override
    public AnalyticsAgent getAnalyticsAgent() {
        return analyticsController.getAnalyticsAgent();
    }

    /**
     * Takes effect on the next rebind, because this method does not call notifyDataSetChanged
     * itself.
     */
    public void setIsDisplayRearrange(boolean isDisplayRearrange, OnRearrangeListener onRearrangeListener) {
        this.isDisplayRearrange = isDisplayRearrange;
        this.onRearrangeListener = onRearrangeListener;
    }

    public void setSelectedBudgetItemId(ID selectedBudgetItemId) {
        this.selectedBudgetItemId = selectedBudgetItemId;
        notifyDataSetChanged();
    }

    /**
     * Changes the passed list itself: it is wrapped under a new root item labelled anyItemText and
     * fully expanded before it reaches setItemsList.
     */
    public void setItemsSpinner(ExpandableList<ListBudgetItem, ID> items, String anyItemText) {
        isSpinnerMode = true;
        items.wrapToRootItem(new ListBudgetItem(anyItemText));
        items.expandAll();
        setItemsList(items);
    }

    private class ViewHolder {
        TextView name;
        ImageView imvExpand;
        ViewGroup amount;
        View btnRearrangeUp;
        View btnRearrangeDown;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Divider rows reuse any recycled view as it is. In list mode the two declared view types
        // keep ListView from passing an item row here.
        if (getItemViewType(position) == TYPE_DIVIDER) {
            if (convertView == null) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_divider, parent, false);
            } else {
                return convertView;
            }
        } else {
            if (isSpinnerMode) {
                return createView(position, convertView, parent, R.layout.list_item_budget_item_spinner, false);
            } else {
                return createView(position, convertView, parent, R.layout.list_item_budget_item, true);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        if (isSpinnerMode) {
            return super.getViewTypeCount();
        } else {
            return 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ListBudgetItem listBudgetItem = getItemAt(position);
        if (listBudgetItem.isDivider()) {
            return TYPE_DIVIDER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Binds one item row. layoutId picks the list, spinner or dropdown layout, and withPadding
     * turns on indentation by tree level. Because rows are recycled, each property this method
     * touches is set in both branches, so a reused view keeps no stale highlight, padding, color
     * or visibility.
     */
    private View createView(final int position, View convertView, ViewGroup parent, int layoutId, boolean withPadding) {

        ViewHolder viewHolder;

        final ListBudgetItem item = getItemAt(position);

        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

            viewHolder.name = (TextView) convertView.findViewById(R.id.ListItem_Budget_Item_Name);
            viewHolder.amount = (ViewGroup) convertView.findViewById(R.id.ListItem_Budget_Item_Amount);
            viewHolder.imvExpand = (ImageView) convertView.findViewById(R.id.ListItem_Budget_Item_Expand_Icon);
            // Spinner layouts are not searched for rearrange buttons, so they stay null, which is
            // why every later use is guarded by !isSpinnerMode.
            if (!isSpinnerMode) {
                viewHolder.btnRearrangeDown = convertView.findViewById(R.id.ListItem_Budget_Item_RearrangeDown);
                viewHolder.btnRearrangeUp = convertView.findViewById(R.id.ListItem_Budget_Item_RearrangeUp);
            }
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set selected color
        if (selectedBudgetItemId != null && selectedBudgetItemId.equals(item.getKey())) {
            convertView.setBackgroundColor(ContextUtils.getColor(convertView.getContext(), R.color.Selected_Blue));
        } else {
            // Clearing the background removes a highlight left over from a recycled row.
            ViewUtils.setDrawableBackground(convertView, null);
        }

        int level;

        level = item.getLevel();

        if (withPadding) {
            // The indent grows linearly with depth. For example, if Padding_Default resolves to
            // 16px, a level-2 item gets 32px of left padding.
            int padding = parent.getResources().getDimensionPixelSize(R.dimen.Padding_Default) * level;
            viewHolder.name.setPadding(padding, 0, 0, 0);
        } else {
            viewHolder.name.setPadding(0, 0, 0, 0);
        }

        viewHolder.name.setText(item.getName());

        // An explicit name color wins. Otherwise actual items use the primary text color and all
        // others the secondary one.
        if (item.getNameColor() == null) {
            if (item.isActual()) {
                viewHolder.name.setTextColor(ContextUtils.getColor(parent.getContext(), R.color.Text_Primary));
            } else {
                viewHolder.name.setTextColor(ContextUtils.getColor(parent.getContext(), R.color.Text_Secondary));
            }
        } else {
            viewHolder.name.setTextColor(item.getNameColor());
        }

        if (!isSpinnerMode) {
            if (item.isExpandable()) {

                if (item.isExpanded()) {
                    viewHolder.imvExpand.setImageResource(R.drawable.ic_expand_less_black_24dp);
                } else {
                    viewHolder.imvExpand.setImageResource(R.drawable.ic_expand_more_black_24dp);
                }

                viewHolder.imvExpand.setVisibility(View.VISIBLE);

                // A new listener is set on every bind so that it captures this row's current item,
                // not the item the recycled view showed before.
                viewHolder.imvExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics event name is chosen from the expand state before it is
                        // toggled.
                        if (item.isExpanded()) {
                            getAnalyticsAgent().viewClicked("Collapse item");
                        } else {
                            getAnalyticsAgent().viewClicked("Expand item");
                        }

                        item.toggleExpand();
                        // The list is redrawn so that it reflects the new expand state.
                        notifyDataSetChanged();
                    }
                });

            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                viewHolder.imvExpand.setVisibility(View.INVISIBLE);
            }

            List<ListBudgetItemAmount> amounts = item.getAmountsText();

            // A null list hides the amount area. Any list, even an empty one, shows the area and
            // is filled in.
            if (amounts == null) {
                viewHolder.amount.setVisibility(View.GONE);
            } else {
                viewHolder.amount.setVisibility(View.VISIBLE);
                fillAmounts(viewHolder.amount, amounts);
            }
        }

        if (!isSpinnerMode) {
            if (isDisplayRearrange) {
                if (item.isCanRearrangeDown()) {
                    viewHolder.btnRearrangeDown.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps each button's slot, so a row that can move only one way
                    // keeps the same layout.
                    viewHolder.btnRearrangeDown.setVisibility(View.INVISIBLE);
                }
                if (item.isCanRearrangeUp()) {
                    viewHolder.btnRearrangeUp.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.btnRearrangeUp.setVisibility(View.INVISIBLE);
                }
                // The listeners pass the item's key, not its position, to the rearrange callback.
                // With no listener set, a click only reports analytics.
                viewHolder.btnRearrangeDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAnalyticsAgent().viewClicked("Rearrange item down");
                        if (onRearrangeListener != null) {
                            onRearrangeListener.onRearrangeDown(item.getKey());
                        }
                    }
                });
                viewHolder.btnRearrangeUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAnalyticsAgent().viewClicked("Rearrange item up");
                        if (onRearrangeListener != null) {
                            onRearrangeListener.onRearrangeUp(item.getKey());
                        }
                    }
                });
            } else {
                // When rearranging is off, both buttons are removed from the layout.
                viewHolder.btnRearrangeDown.setVisibility(View.GONE);
                viewHolder.btnRearrangeUp.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private void fillAmounts(ViewGroup parent, List<ListBudgetItemAmount> amounts) {
        // The container is expected to provide one TextView child for each amount, because child i
        // is cast and filled with amount i.
        ViewGroupUtils.expandCapacity(parent, amounts.size(), R.layout.list_item_budget_item_amount, false);
        int i = 0;
        for (ListBudgetItemAmount amount : amounts) {
            TextView amountTextView = (TextView) parent.getChildAt(i);
            amountTextView.setText(amount.getRemaining(amountTextView.getContext(), formatter));
            i++;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows are always indented by level, unlike the closed spinner view, which uses
        // no padding.
        return createView(position, convertView, parent, R.layout.list_item_budget_item_spinner_dropdown, true);
    }

    @Override
    public Bundle saveState() {
        // Returning null skips the base class's saved state, so the expand state forced by
        // expandAll is not stored.
        if (isSpinnerMode) {
            // No need to save anything
            return null;
        } else {
            return super.saveState();
        }
    }

    /**
     * Receives the key of the item whose up or down button was tapped; the adapter reorders
     * nothing itself.
     */
    public interface OnRearrangeListener {
        void onRearrangeDown(ID budgetItemId);

        void onRearrangeUp(ID budgetItemId);
    }
}
