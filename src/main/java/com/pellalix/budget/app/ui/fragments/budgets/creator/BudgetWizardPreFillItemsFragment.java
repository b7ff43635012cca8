/*
 * Base of the pre-fill wizard steps: it loads a tree of budget items from an XML raw resource
 * chosen by the subclass and shows it as nested expandable check boxes. Each tick is written
 * straight into the tree. The tree is the only state, and it is kept across recreation in the
 * saved-instance bundle under KEY_ITEMS_TREE. When the wizard's Next button fires,
 * onNextButtonPressed hands the controller and the edited tree to the subclass, which stores it
 * and moves the activity on.
 */
package com.pellalix.budget.app.ui.fragments.budgets.creator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.utils.span.SpanBuilder;
import com.pellalix.budget.app.ui.widget.ExpandableCheckBox;
import com.pellalix.budget.app.utils.BundleUtil;

/**
 * Pre-fill wizard fragment abstract base class
 */
public abstract class BudgetWizardPreFillItemsFragment extends AppFragment implements
        BudgetWizardFragment {

    private static final String KEY_ITEMS_TREE = "KEY_ITEMS_TREE";

    private ViewGroup itemsView;

    private Controller controller;

    private PreFillItemsTree itemsTree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = obtainController();

        // Only a fresh start parses the XML. After recreation the tree saved in
        // onSaveInstanceState is used instead, so the user's ticks are not reset to the file's
        // initiallySelected values.
        if (savedInstanceState == null) {
            itemsTree = PreFillItemsTree.readFromAsset(getContext(), getListResourceId());
        } else {
            itemsTree = BundleUtil.getParcelable(savedInstanceState, KEY_ITEMS_TREE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_budget_wizard_pre_fill_items, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = (TextView) view.findViewById(R.id.Fragment_BudgetWizard_PreFillHeader_Title);
        title.setText(getTitleResId());

        itemsView = (ViewGroup) view.findViewById(R.id.Fragment_BudgetWizard_ItemsPreFill_Items);

        // One top-level check box is made per root item; fillSubItems adds the nested levels.
        for (int i = 0; i < itemsTree.getItemsCount(); ++i) {
            ExpandableCheckBox checkBox = new ExpandableCheckBox(getContext());

            final PreFillItemsTree.Item item = itemsTree.getItemAt(i);

            checkBox.setTitle(item.getName(), item.isSelected());

            fillSubItems(checkBox, item);

            itemsView.addView(checkBox);
        }
    }

    /**
     * Syncs a check box with its item. Children are built only while the item is selected and are
     * dropped when it is not, recursing so that each selected level shows its own children.
     * Children keep their own selection in the tree, so unticking and re-ticking a parent rebuilds
     * them with their earlier ticks.
     */
    private void fillSubItems(ExpandableCheckBox checkBox, final PreFillItemsTree.Item item) {
        checkBox.setGeneralSuggestion(item.getGeneralSuggestion());

        if (item.isSelected()) {
            String subSuggestion = item.getSubSuggestion();
            if (subSuggestion != null) {
                // The sub-suggestion is shown after a small info icon and a space.
                checkBox.setSubSuggestion(SpanBuilder.newInstance(getContext())
                        .appendImage(R.drawable.ic_info_text_secondary_16dp).append(" ")
                        .append(subSuggestion).build());
            } else {
                checkBox.setSubSuggestion(null);
            }

            for (int i = 0; i < item.getSubItemsCount(); ++i) {
                final PreFillItemsTree.Item subItem = item.getSubItemAt(i);
                ExpandableCheckBox subCheckBox = new ExpandableCheckBox(getContext());

                subCheckBox.setTitle(subItem.getName(), subItem.isSelected());

                fillSubItems(subCheckBox, subItem);

                // Only the last child gets the marker: with three children, only index 2 equals 3
                // - 1.
                subCheckBox.setMarker(i == item.getSubItemsCount() - 1);
                checkBox.addSubItem(subCheckBox);
            }
        } else {
            checkBox.setSubSuggestion(null);
            checkBox.removeSubItems();
        }

        // The listener is replaced on each call. On a change it logs whether the item has
        // children, stores the new state in the tree and re-runs this method on the same check box
        // to add or remove its children.
        checkBox.setListener(new ExpandableCheckBox.Listener() {
            @Override
            public void onCheckedChanged(ExpandableCheckBox source, boolean checked) {
                if (item.getSubItemsCount() > 0) {
                    getAnalyticsAgent().switchChecked("Budget item with children", checked);
                } else {
                    getAnalyticsAgent().switchChecked("Budget item", checked);
                }

                item.setSelected(checked);

                fillSubItems(source, item);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the whole tree keeps every selection, including those under unticked parents.
        BundleUtil.put(outState, KEY_ITEMS_TREE, itemsTree);
    }

    @Override
    public void onNextButtonPressed() {
        // The tree passed on is the same instance the check boxes edited, so it carries every
        // tick.
        onItemsSelected(controller, itemsTree);
    }

    protected abstract void onItemsSelected(Controller controller, PreFillItemsTree tree);

    protected abstract int getListResourceId();

    protected abstract int getTitleResId();

    /**
     * Controller that receives the selected pre-fill items.
     */
    public interface Controller extends ComponentController<BudgetWizardPreFillItemsFragment> {

        /**
         * Init expenses.
         *
         * @param itemsTree Items
         */
        void initExpenses(PreFillItemsTree itemsTree);

        /**
         * Init incomes.
         *
         * @param itemsTree Items
         */
        void initIncomes(PreFillItemsTree itemsTree);
    }
}
