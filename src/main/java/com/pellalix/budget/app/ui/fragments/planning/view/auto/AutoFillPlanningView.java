/*
 * Shows an AutoPlan's amounts as tabbed pages: setPages builds a PagesAdapter that creates one
 * ListView per Page and links the TabLayout to the ViewPager, so each tab is titled with its page
 * name. Each ListView gets its own ItemsListAdapter. That adapter adds a non-selectable header of
 * formatted summary amounts and draws the page's items as an indented tree whose rows toggle
 * expansion on click. Every amount goes through the AmountFormatter given to setPages with the
 * PLANNING format spec. The views built in initView have no adapter until setPages is called.
 */
package com.pellalix.budget.app.ui.fragments.planning.view.auto;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItemAmount;
import com.pellalix.budget.app.ui.adapters.planbudgetitem.PlanItemId;
import com.pellalix.budget.app.ui.adapters.planbudgetitem.PlanListItem;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.businessservices.businessdto.AutoPlan;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.collections.expandablelist.ExpandableListAdapter;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.ViewUtils;
import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class AutoFillPlanningView extends RelativeLayout {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public AutoFillPlanningView(Context context) {
        super(context);
        initView();
    }

    public AutoFillPlanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoFillPlanningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoFillPlanningView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates the layout with this view as root and attaches it, so the tab layout and pager
     * become children of this RelativeLayout; every constructor calls it, so both fields are set
     * before setPages can run.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_auto_fill_planning_view, this, true);
        tabLayout = (TabLayout) findViewById(R.id.Widget_AutoFillPlanningView_TabLayout);
        viewPager = (ViewPager) findViewById(R.id.Widget_AutoFillPlanningView_ViewPager);
    }

    /**
     * Replaces any previous adapter with one over the given list. The list is kept by reference,
     * and its size at this call fixes the page count.
     */
    public void setPages(AmountFormatter formatter, List<Page> pages) {
        PagesAdapter adapter = new PagesAdapter(formatter, pages);
        // Keeps every page instantiated instead of only the neighbours of the current one, so
        // pages are not torn down while swiping between tabs and each list keeps its scroll
        // position and expanded groups.
        viewPager.setOffscreenPageLimit(Integer.MAX_VALUE);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from this adapter's count and page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Data for one tab: name becomes the tab title, and amounts feeds the header and item list of
     * that tab's page.
     */
    public static class Page {

        public final String name;
        public final AutoPlan.TypeAmounts amounts;

        public Page(String name, AutoPlan.TypeAmounts amounts) {
            this.name = name;
            this.amounts = amounts;
        }
    }

    /**
     * Uses each Page object itself as the pager key and keeps the created ListView in views at the
     * same position, which is how isViewFromObject maps a key back to its view.
     */
    private class PagesAdapter extends PagerAdapter {

        private final AmountFormatter formatter;
        private final List<Page> pages;
        /**
         * A slot is null until its page is instantiated and again after destroyItem.
         */
        private final View[] views;

        public PagesAdapter(AmountFormatter formatter, List<Page> pages) {
            this.formatter = formatter;
            this.pages = pages;
            this.views = new View[pages.size()];
        }

        @Override
        public int getCount() {
            // Equal to pages.size() as it was at construction.
            return views.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView listView = new ListView(container.getContext());
            ItemsListAdapter adapter = new ItemsListAdapter(listView, formatter, pages.get(position).amounts);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);

            container.addView(listView);
            views[position] = listView;
            // The Page is returned as the key, not the ListView.
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page does not override equals, so indexOf finds the key by identity; a key not in
            // the list gives -1 and the result is false.
            int index = pages.indexOf(object);
            return index >= 0 && index < views.length && views[index] == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).name;
        }

        @Override
        public int getItemPosition(Object object) {
            // With a list that does not change, every known key keeps its own index, so the pager
            // leaves pages where they are; POSITION_NONE is returned only for keys no longer in
            // the list.
            if (pages.contains(object)) {
                return pages.indexOf(object);
            }
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view rather than the key object, and clears the slot so
            // isViewFromObject stops matching it.
            container.removeView(views[position]);
            views[position] = null;
        }
    }

    /**
     * Adapter for one page's list; it is also the click listener, so clicks toggle rows in the
     * same adapter that draws them.
     */
    private class ItemsListAdapter extends ExpandableListAdapter<PlanListItem, PlanItemId>
            implements android.widget.AdapterView.OnItemClickListener {

        private final ListView listView;
        private final AmountFormatter formatter;

        ItemsListAdapter(ListView listView, AmountFormatter formatter, AutoPlan.TypeAmounts typeAmounts) {
            this.listView = listView;
            this.formatter = formatter;
            // Inflated with listView as parent for its layout params but not attached;
            // addHeaderView below attaches it.
            View header = LayoutInflater.from(AutoFillPlanningView.this.getContext()).inflate(R.layout.widget_auto_fill_planning_view_header, listView, false);
            ViewGroup headerList = (ViewGroup) header.findViewById(R.id.Widget_AutoFillPlanningView_Item_ListView_Header);
            // The loop below reads child i as a TextView for each summary row, so this call must
            // leave headerList with at least summaryRows.size() children built from the header
            // item layout.
            ViewGroupUtils.expandCapacity(headerList, typeAmounts.summaryRows.size(), R.layout.widget_auto_fill_planning_view_header_item, false);
            for (int i = 0; i < typeAmounts.summaryRows.size(); i++) {
                AutoPlan.Row row = typeAmounts.summaryRows.get(i);
                TextView rowView = (TextView) headerList.getChildAt(i);
                try {
                    rowView.setText(formatter.formatAmount(row.currencyId, row.amount, FormatSpec.PLANNING));
                } catch (Exception e) {
                    // A row that fails to format is reported through RemoteException.handleStatic
                    // and keeps the text from its layout; the remaining rows are still filled.
                    RemoteException.handleStatic(AutoFillPlanningView.this.getContext(), e, true);
                }
            }
            // Added as not selectable, so the header takes no clicks; the ListView then counts the
            // header in item positions, which is why onItemClick reads items through listView.
            listView.addHeaderView(header, null, false);

            setItemsList(typeAmounts.items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlanListItem item = (PlanListItem) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_auto_fill_planning_view_list_item, parent, false);
            }
            Resources resources = convertView.getResources();

            // Indent grows linearly with depth: at level 2 with a 16 px spacing dimension the
            // spacer is 32 px wide, and level 0 gets none.
            int spacingWidth = item.getLevel() * resources.getDimensionPixelSize(R.dimen.Planning_Table_LevelSpacing);
            ViewHolder holder;
            // A ViewHolder is created once per inflated row view and then reused from the tag, so
            // the findViewById lookups run only once per view.
            if (convertView.getTag() == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The layout params are changed in place, so requestLayout is needed for the new width
            // to take effect on a recycled row.
            holder.spacing.getLayoutParams().width = spacingWidth;
            holder.spacing.requestLayout();

            holder.name.setText(item.getName());
            if (item.isGroup()) {
                // Both branches set background, icon visibility and typeface, because a recycled
                // view may carry the settings of the other row kind.
                ViewUtils.setDrawableBackground(convertView, null);
                holder.btnExpandCollapse.setVisibility(View.VISIBLE);
                holder.name.setTypeface(Typeface.DEFAULT_BOLD);
                holder.name.setText(item.getName());
                if (item.isExpanded()) {
                    holder.btnExpandCollapse.setImageResource(R.drawable.ic_expand_less_black_24dp);
                } else {
                    holder.btnExpandCollapse.setImageResource(R.drawable.ic_expand_more_black_24dp);
                }
            } else {
                convertView.setBackgroundColor(ContextUtils.getColor(convertView.getContext(), R.color.Base_White));
                holder.btnExpandCollapse.setVisibility(View.GONE);
                // Direct items show their name inserted into the Category_SelfChild_Name string
                // and in italics, setting them apart from ordinary children.
                if (item.isDirect()) {
                    String name = AutoFillPlanningView.this.getResources().getString(R.string.Category_SelfChild_Name, item.getName());
                    holder.name.setText(name);
                    holder.name.setTypeface(TYPEFACE_ITALIC);
                } else {
                    holder.name.setText(item.getName());
                    holder.name.setTypeface(Typeface.DEFAULT);
                }
            }

            List<ListBudgetItemAmount> amounts = item.getAmounts();
            int amountsSize = amounts == null ? 0 : amounts.size();
            // Ensures one amount TextView per entry before they are read by index; a null list
            // counts as zero entries.
            ViewGroupUtils.expandCapacity(holder.amounts, amountsSize, R.layout.widget_auto_fill_planning_view_list_item_amount, false);
            if (amountsSize > 0) {
                int i = 0;
                for (ListBudgetItemAmount amount : amounts) {
                    TextView amountView = (TextView) holder.amounts.getChildAt(i++);

                    // The list supplies only the currencies; the value shown is looked up on the
                    // item for each currency.
                    BigDecimal value = item.getAmount(amount.getCurrencyId());
                    amountView.setTypeface(item.isGroup() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    try {
                        amountView.setText(formatter.formatAmount(amount.getCurrencyId(), value, FormatSpec.PLANNING));
                    } catch (Exception e) {
                        // A failed format is logged and the cell is blanked, so a recycled row
                        // does not keep another row's amount.
                        Log.getInstance().warning(e);
                        amountView.setText("");
                    }

                }
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses listView.getItemAtPosition because the click position counts the header row,
            // which the adapter's own getItem does not account for.
            PlanListItem item = (PlanListItem) listView.getItemAtPosition(position);
            // Toggles any clicked item, group or not; no refresh of the list is triggered here.
            item.toggleExpand();
        }

        /**
         * Caches the child views of one row so getView does not look them up on every bind.
         */
        private class ViewHolder {

            final View spacing;
            final TextView name;
            final ViewGroup amounts;
            final ImageView btnExpandCollapse;

            ViewHolder(View view) {
                spacing = view.findViewById(R.id.Widget_AutoFillPlanning_Spacing);
                name = (TextView) view.findViewById(R.id.Widget_AutoFillPlanning_Name);
                amounts = (ViewGroup) view.findViewById(R.id.Widget_AutoFillPlanning_AmountsList);
                btnExpandCollapse = (ImageView) view.findViewById(R.id.Widget_AutoFillPlanning_BtnExpandCollapse);
            }
        }
    }

    /**
     * Built once and shared by every direct-item row instead of being created on each getView
     * call.
     */
    private static final Typeface TYPEFACE_ITALIC = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);

}
