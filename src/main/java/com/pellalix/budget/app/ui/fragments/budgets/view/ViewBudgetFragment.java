/*
 * Shows one budget's name, description, owner and active state, with controls that change
 * depending on whether the current user owns the budget. The view is filled in onStart and again
 * whenever the messaging service reports changes to this budget or to any budget permission. The
 * listener is registered in onStart and released in onStop. The options menu offers an "is actual"
 * toggle only when the arguments ask for advanced settings and the user is the owner. The rename
 * button opens the edit dialog, and the permissions section opens BudgetPermissionsActivity.
 */
package com.pellalix.budget.app.ui.fragments.budgets.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.activities.budget.BudgetPermissionsActivity;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.BudgetInfo;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessobjects.dict.items.BudgetPermissionInfo;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.id.ID;

import java.util.Iterator;
import java.util.List;

public class ViewBudgetFragment extends AppFragment implements View.OnClickListener {

    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    public static final String KEY_SHOW_ADVANCED_SETTINGS = "KEY_SHOW_ADVANCED_SETTINGS";

    private TextView name;
    private TextView description;
    private TextView ownerName;
    private View hintIsInactive;
    private View hintOwnerIsMe;
    private TextView permissionName;
    private View btnRename;
    private LinearLayout managePermissionsHint;
    private View sectionPermissions;
    private ImageView sectionPermissionsIcon;
    private LinearLayout nonOwnerShowPermissions;

    private ID budgetId;

    /**
     * A single listener instance serves both filters registered in onStart. It rebuilds the
     * options menu, so the checked state is read again, and refills every field.
     */
    private final MessageListener onUpdateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage msg) {
            getActivity().supportInvalidateOptionsMenu();
            fillView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The budget id arrives as an argument and is used by every later service call and message
        // filter.
        budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("View budget");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_view_budget, menu);

        MenuItem isActual = menu.findItem(R.id.Fragment_ViewBudget_IsActual);

        // Without the flag in the arguments, this defaults to false and the toggle is hidden.
        boolean showAdvancedSettings = BundleUtil.getBoolean(getArguments(), KEY_SHOW_ADVANCED_SETTINGS, false);
        if (showAdvancedSettings) {
            try {
                // Ownership is checked again every time the menu is rebuilt, so a change of owner
                // reported through the listener hides or shows the toggle.
                if (getBusinessService().isIAmOwnerOfBudget(budgetId)) {
                    BudgetInfo budget = getBusinessService().getBudgetById(budgetId);
                    isActual.setChecked(budget.isActual());
                } else {
                    isActual.setVisible(false);
                }
            } catch (Exception e) {
                handleException(e);
            }
        } else {
            isActual.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.Fragment_ViewBudget_IsActual) {
            try {
                // The new value is the inverse of the item's current checked state: a checked item
                // sends false. The item itself is not updated here; invalidating the menu rebuilds
                // it from the stored budget.
                boolean isActual = !item.isChecked();
                getAnalyticsAgent().contextMenuSwitch("Is actual", isActual);
                getBusinessService().setBudgetIsActual(budgetId, isActual);
                getActivity().supportInvalidateOptionsMenu();
            } catch (Exception e) {
                handleException(e);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_budget, container, false);

        name = (TextView) v.findViewById(R.id.Fragment_ViewBudget_BudgetName);
        description = (TextView) v.findViewById(R.id.Fragment_ViewBudget_BudgetDescription);
        hintIsInactive = v.findViewById(R.id.Fragment_ViewBudget_BudgetNotActualHint);
        ownerName = (TextView) v.findViewById(R.id.Fragment_ViewBudget_Owner_Name);
        hintOwnerIsMe = v.findViewById(R.id.Fragment_ViewBudget_Owner_IsMe);
        nonOwnerShowPermissions = (LinearLayout) v.findViewById(R.id.Fragment_ViewBudget_Section_ManagePermissions_NotOwnerLayout);
        managePermissionsHint = (LinearLayout) v.findViewById(R.id.Fragment_ViewBudget_Section_ManagePermissions_ManagePermissionsHint);
        btnRename = v.findViewById(R.id.Fragment_ViewBudget_Btn_EditNameDesc);
        sectionPermissions = v.findViewById(R.id.Fragment_ViewBudget_Section_ManagePermissions);

        btnRename.setOnClickListener(this);
        sectionPermissions.setOnClickListener(this);
        
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sectionPermissionsIcon = (ImageView) findView(view, R.id.Fragment_ViewBudget_Section_ManagePermissions_Icon);
    }

    /**
     * Owners get the rename button and the permissions hint. Non-owners instead get a read-only
     * list of their enabled permissions, and the section is disabled so its click handler does not
     * open the permissions activity.
     */
    private void fillView() {
        try {
            if (!getBusinessService().isIAmOwnerOfBudget(budgetId)) {
                btnRename.setVisibility(View.GONE);
                managePermissionsHint.setVisibility(View.GONE);
                nonOwnerShowPermissions.setVisibility(View.VISIBLE);
                sectionPermissions.setEnabled(false);
                fillPermissionsList();
            } else {
                btnRename.setVisibility(View.VISIBLE);
                nonOwnerShowPermissions.setVisibility(View.GONE);
                managePermissionsHint.setVisibility(View.VISIBLE);
                sectionPermissions.setEnabled(true);
            }
            // Runs for both branches. Any service failure in either branch is handled once by the
            // catch below.
            assignNameDescOwner();
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void assignNameDescOwner() throws Exception {
        BudgetInfo budget = getBusinessService().getBudgetById(budgetId);
        checkNotNull(budget);

        name.setText(budget.getName());
        description.setText(budget.getDescription());
        ID ownerId = budget.getOwnerId();
        User owner = getBusinessService().getUserById(ownerId);
        ownerName.setText(owner.getNameWithAlias());
        hintIsInactive.setVisibility(budget.isActual() ? View.GONE : View.VISIBLE);

        // The owner-is-me hint depends only on comparing the current user's id with the budget's
        // owner id.
        if (getBusinessService().getMyUser().getId().equals(ownerId)) {
            hintOwnerIsMe.setVisibility(View.VISIBLE);
        } else {
            hintOwnerIsMe.setVisibility(View.GONE);
        }
    }

    private void fillPermissionsList() throws Exception {
        // Starts from the full permission dictionary and removes, in place through the iterator,
        // each entry not enabled for the current user on this budget. For example, 5 entries with
        // 3 enabled leave 3 items.
        List<BudgetPermissionInfo> permissions = getBusinessService().getBudgetPermissionDictionary();

        Iterator<BudgetPermissionInfo> iter = permissions.iterator();
        while (iter.hasNext()) {
            BudgetPermissionInfo perm = iter.next();
            boolean enabled = getBusinessService().isBudgetPermissionEnabled(
                    getBusinessService().getMyUserId(),
                    budgetId,
                    perm.getId());
            if (!enabled) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // calling list.remove inside this loop would cause.
                iter.remove();
            }
        }

        // The loop below assumes that after this call the layout's first permissions.size()
        // children are TextViews inflated from the item layout. In the example above, children 0
        // to 2 receive the three names.
        ViewGroupUtils.expandCapacity(nonOwnerShowPermissions, permissions.size(), R.layout.fragment_view_budget_permission_item, false);
        for (int i = 0; i < permissions.size(); i++) {
            permissionName = (TextView) nonOwnerShowPermissions.getChildAt(i);
            permissionName.setText(permissions.get(i).getName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view is filled once before listening, so it shows current data even if no message
        // arrives.
        fillView();
        // The first filter matches only entity changes to this budget's id. The second matches any
        // change to budget permission entities or lists, with no id filter.
        getMessagingService().newFilter()
                .withAction(MsgAction.ENTITY_CHANGES)
                .withDataType(MsgDataType.Budget)
                .withId(budgetId)
                .registerListener(onUpdateListener);
        getMessagingService().newFilter()
                .withDataType(MsgDataType.Budget_Permission)
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .registerListener(onUpdateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing here pairs with the registrations in onStart, so no refresh runs while the
        // fragment is stopped.
        getMessagingService().releaseListener(onUpdateListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Fragment_ViewBudget_Btn_EditNameDesc) {
            getAnalyticsAgent().viewClicked("Edit name and description");

            // The dialog reads the id from the same key name and parses this string form back into
            // an ID.
            EditBudgetNameAndDescriptionFragment fragment = new EditBudgetNameAndDescriptionFragment();
            Bundle args = new Bundle();
            args.putString(EditBudgetNameAndDescriptionFragment.KEY_BUDGET_ID, budgetId.toString());
            fragment.setArguments(args);

            fragment.show(getActivity().getSupportFragmentManager(), null);
        }

        if (v.getId() == R.id.Fragment_ViewBudget_Section_ManagePermissions) {
            getAnalyticsAgent().viewClicked("Manage permissions");

            Intent intent = new Intent(getActivity(), BudgetPermissionsActivity.class);
            // The extra is the id in string form, under this fragment's key, whose value is
            // "KEY_BUDGET_ID".
            intent.putExtra(KEY_BUDGET_ID, budgetId.toString());
            startActivity(intent);
        }
    }
}
