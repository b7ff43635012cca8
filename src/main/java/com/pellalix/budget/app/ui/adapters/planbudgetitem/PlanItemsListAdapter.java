/*
 * Shows the budget plan tree as list rows, each indented by its level, with read-only totals for
 * groups and editable per-currency amount fields for entries. getView puts a per-key cached inner
 * view into the recycled FrameLayout, and fillGroup or fillItem binds it. fillAmounts then builds
 * the amount cells and saves each edit through the business service. It also registers a listener
 * on the item so that later amount changes anywhere in the tree refill the same cells.
 */
package com.pellalix.budget.app.ui.adapters.planbudgetitem;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItemAmount;
import com.pellalix.budget.app.ui.widget.numberkeyboard.NumberEditText;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.businessdto.BudgetPlanItemAmountUpdate;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.collections.expandablelist.ExpandableListAdapter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeableComparator;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanItemsListAdapter extends ExpandableListAdapter<PlanListItem, PlanItemId> {

    /**
     * Italic face used for direct entries in fillItem; the other branch resets the face to
     * default.
     */
    private static final Typeface TYPEFACE_ITALIC = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);

    private final BusinessService businessService;
    private final AmountFormatter formatter;
    private final CurrencyArrangeableComparator currencyArrangeableComparator;
    private final ID budgetPlanId;

    public PlanItemsListAdapter(ID budgetPlanId, BusinessService businessService, AmountFormatter formatter) throws Exception {
        this.budgetPlanId = budgetPlanId;
        this.businessService = businessService;
        this.formatter = formatter;
        // The comparator is fetched once and passed to every setAmount call; any exception from
        // fetching it leaves the constructor.
        this.currencyArrangeableComparator = businessService.getCurrencyArrangeableComparator();
    }

    /**
     * Inner row views are kept per key across convertView recycling, so an item keeps the same
     * view and any edit still in progress in its fields. The soft references let the system
     * reclaim them under memory pressure, and a fresh view is then inflated.
     */
    private final Map<PlanItemId, Reference<View>> viewCache = new HashMap<>();

    /**
     * These two values are the only ones getItemViewType returns, matching the count of 2 from
     * getViewTypeCount.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_GROUP = 1;

    @Override
    public int getItemViewType(int position) {
        PlanListItem item = getItemAt(position);
        return item.isGroup() ? TYPE_GROUP : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanListItem item = getItemAt(position);

        // convertView serves only as a container; its old content is dropped because the real row
        // view comes from viewCache.
        FrameLayout result;
        if (convertView == null) {
            result = new FrameLayout(parent.getContext());
        } else {
            result = (FrameLayout) convertView;
            result.removeAllViews();
        }

        View view = null;
        // A missing key and a cleared soft reference both leave view null, which leads to
        // inflation below.
        if (viewCache.containsKey(item.getKey())) {
            Reference<View> reference = viewCache.get(item.getKey());
            if (reference != null) {
                view = reference.get();
            }
        }

        if (view == null) {
            if (item.isGroup()) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_planning_item_group, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_planning_item_item, parent, false);
            }

            // The layout always matches the key, because item.isGroup() and the key's grouping
            // flag come from the same field. A cached view therefore always carries the holder
            // type that fillGroup or fillItem casts its tag to.
            viewCache.put(item.getKey(), new SoftReference<>(view));

        } else {
            // A cached view may still sit in another recycled FrameLayout, and Android lets a view
            // have only one parent. It is detached from that wrapper here because addView below
            // would otherwise throw.
            ViewParent parent0 = view.getParent();
            if (parent0 != null) {
                ((ViewGroup) parent0).removeAllViews();
            }
        }

        // Indentation width in pixels: for example, level 2 with a 16 px spacing dimension gives a
        // 32 px spacer.
        int spacing = item.getLevel() * parent.getResources().getDimensionPixelSize(R.dimen.Planning_Table_LevelSpacing);

        if (item.isGroup()) {
            fillGroup(item, view, spacing);
        } else {
            fillItem(item, view, spacing);
        }

        result.addView(view);

        return result;
    }

    /**
     * Child views of a group row, looked up once and stored as the view's tag.
     */
    private class GroupViewHolder {
        final View spacing;
        final TextView name;
        final ViewGroup amounts;
        final ImageView btnExpandCollapse;

        GroupViewHolder(View parent) {
            spacing = parent.findViewById(R.id.Fragment_Planning_Item_Group_Spacing);
            name = (TextView) parent.findViewById(R.id.Fragment_Planning_Item_Group_Name);
            amounts = (ViewGroup) parent.findViewById(R.id.Fragment_Planning_Item_Group_AmountsList);
            btnExpandCollapse = (ImageView) parent.findViewById(R.id.Fragment_Planning_Item_Group_BtnExpandCollapse);
        }

    }

    /**
     * Child views of an entry row, looked up once and stored as the view's tag.
     */
    private class ItemViewHolder {
        final View spacing;
        final TextView name;
        final ViewGroup amounts;

        ItemViewHolder(View parent) {
            spacing = parent.findViewById(R.id.Fragment_Planning_Item_Item_Spacing);
            name = (TextView) parent.findViewById(R.id.Fragment_Planning_Item_Item_Name);
            amounts = (ViewGroup) parent.findViewById(R.id.Fragment_Planning_Item_Item_AmountsList);
        }

    }

    /**
     * Binds a group row: spacer width, name, the expand or collapse icon chosen by expanded state,
     * and read-only formatted totals.
     */
    private void fillGroup(final PlanListItem item, View view, int spacing) {
        final GroupViewHolder holder;
        if (view.getTag() == null) {
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        // The width is written into the existing layout params; requestLayout makes the change
        // apply to a view that was already laid out.
        ViewGroup.LayoutParams layoutParams = holder.spacing.getLayoutParams();
        layoutParams.width = spacing;
        holder.spacing.requestLayout();

        holder.name.setText(item.getName());

        if(item.isExpanded()) {
            holder.btnExpandCollapse.setImageResource(R.drawable.ic_expand_less_black_24dp);
        } else {
            holder.btnExpandCollapse.setImageResource(R.drawable.ic_expand_more_black_24dp);
        }

        fillAmounts(item, holder.amounts, R.layout.fragment_planning_item_group_amount, false);
    }

    private void fillItem(final PlanListItem item, View view, int spacing) {
        final ItemViewHolder holder;
        if (view.getTag() == null) {
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        ViewGroup.LayoutParams layoutParams = holder.spacing.getLayoutParams();
        layoutParams.width = spacing;
        holder.spacing.requestLayout();

        // Direct entries hold a group's own amounts and show its name inside the
        // Category_SelfChild_Name string. The typeface is set in both branches because the view is
        // reused.
        if(item.isDirect()) {
            String text = view.getResources().getString(R.string.Category_SelfChild_Name, item.getName());
            holder.name.setText(text);
            holder.name.setTypeface(TYPEFACE_ITALIC);
        } else {
            holder.name.setText(item.getName());
            holder.name.setTypeface(Typeface.DEFAULT);
        }

        fillAmounts(item, holder.amounts, R.layout.fragment_planning_item_item_amount, true);

    }

    /**
     * Fills table with one cell per amount of the item: a NumberEditText when editable, otherwise
     * a TextView with the formatted value. The amounts listener set at the end calls this again
     * whenever amounts in the tree change.
     */
    private void fillAmounts(final PlanListItem item, final ViewGroup table, final int resId, final boolean editable) {
        List<ListBudgetItemAmount> amountsText = item.getAmounts();

        // The loop reads one child per amount by index, so after this call table must hold at
        // least amountsText.size() children.
        ViewGroupUtils.expandCapacity(table, amountsText.size(), resId, false);

        int i = 0;
        for (final ListBudgetItemAmount tableAmount : amountsText) {
            if(editable) {
                final NumberEditText card = (NumberEditText) table.getChildAt(i++);

                // If the currency code lookup fails, the error is reported through RemoteException
                // and the field gets no currency. A failed decimal-digit lookup is only logged,
                // and the field keeps its previous setting.
                try {
                    card.setCurrencyCode(formatter.getCurrencyCode(tableAmount.getCurrencyId()));
                } catch (Exception e) {
                    RemoteException.handleStatic(e);
                    card.setCurrencyCode(null);
                }
                try {
                    card.setDecimalDigits(formatter.getMaxDecimalDigits(tableAmount.getCurrencyId()));
                } catch (Exception e) {
                    Log.getInstance().warning(e);
                }

                // Skipped while the user is typing, so a refresh triggered by this or another edit
                // does not overwrite the value being entered.
                if(!card.isInputActive()) {
                    card.setValue(item.getAmount(tableAmount.getCurrencyId()));
                }

                // Each fill replaces the field's listener, so it always refers to the item and
                // currency bound last.
                card.setInputListener(new NumberEditText.InputListener() {
                    @Override
                    public boolean onInputValueChanged(BigDecimal value) {
                        // The tree is updated and redrawn before the save. A failed save is
                        // reported to the user, and the screen keeps the edited value.
                        item.setAmount(tableAmount.getCurrencyId(), value, currencyArrangeableComparator);

                        try {
                            BudgetPlanItemAmountUpdate update = new BudgetPlanItemAmountUpdate();
                            // For a direct entry the key holds the group's own item ID, so the
                            // amount is saved for the group item itself.
                            update.budgetItemId = item.getKey().id;
                            update.budgetPlanId = budgetPlanId;
                            update.currencyId = tableAmount.getCurrencyId();
                            update.amount = value;
                            businessService.saveBudgetPlanItemAmount(update);
                        } catch (Exception e) {
                            Log.getInstance().warning(e);
                            RemoteException.handleStatic(card.getContext(), e, true);
                        }

                        return false;
                    }
                });
            } else {
                // Group cells show the value from getAmount, which includes children; if
                // formatting fails, the cell is left empty.
                BigDecimal value = item.getAmount(tableAmount.getCurrencyId());
                TextView card = (TextView) table.getChildAt(i++);

                try {
                    card.setText(formatter.formatAmount(tableAmount.getCurrencyId(), value, FormatSpec.PLANNING));
                } catch (Exception e) {
                    Log.getInstance().warning(e);
                    card.setText("");
                }
            }
        }

        // An item holds one listener, and each call replaces it. Only the table bound last to this
        // item is refreshed, with the same layout and editable mode.
        item.setAmountsListener(new PlanListItem.AmountsListener() {
            @Override
            public void onAmountsChanged(PlanListItem item) {
                fillAmounts(item, table, resId, editable);
            }
        });
    }

    /**
     * Matches the two values returned by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }


}
