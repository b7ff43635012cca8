/*
 * Shows, as a wizard step, the active budgets owned by the friend whose ID arrives in the fragment
 * arguments. loadBudgets re-queries the business service and refills one name row per budget. It
 * then switches between a progress view (no budgets yet) and a completed view, notifies the host
 * controller and schedules a delayed forced budget sync. It runs once when the view is created and
 * again after each successful budget change message. The refresh button asks for an immediate
 * sync, and the message that follows stops the refresh indicator. isCollaborateNewBudgets and
 * getOneBudgetId report on the most recently loaded list.
 */
package com.pellalix.budget.app.ui.fragments.budgets.collaboratewizard.budgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.utils.span.SpanBuilder;
import com.pellalix.budget.app.ui.widget.RefreshButton;
import com.pellalix.budget.app.utils.AnimationUtils;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

public class CollaborateFriendOwnedBudgetsFragment
        extends AppFragment
        implements View.OnClickListener {

    public static final String KEY_FRIEND_ID = "KEY_FRIEND_ID";
    public static final String KEY_BUDGETS_EXISTING = "KEY_BUDGETS_EXISTING";

    private ID friendId;

    private View viewProgress;
    private View viewCompleted;
    private ViewGroup budgetsContainer;

    /**
     * Cleared and refilled on each load; whether it was empty before a reload decides if the
     * animated views need to switch.
     */
    private List<BudgetListItem> friendCollaboratedBudgets = new ArrayList<>();

    /**
     * Taken from obtainController in onCreate and cast, so the host must implement Controller or
     * the cast throws.
     */
    private Controller controller;
    private RefreshButton btnRefresh;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Budget from friend");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.controller = (Controller) obtainController();

        Bundle args = getArguments();
        this.friendId = BundleUtil.getId(args, KEY_FRIEND_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_budget_collaborate_friend_budgets, container, false);

        TextView lblTitle = (TextView) root.findViewById(R.id.Fragment_BudgetCollaborateWizard_Budgets_Title);
        // Stays empty if the user lookup throws, so the title is still formatted, with an empty
        // name.
        String friendName = "";

        try {
            friendName = getBusinessService().getUserById(friendId).getDisplayableName();
        } catch (Exception ex) {
            handleException(ex);
        }
        lblTitle.setText(getString(R.string.Fragment_BudgetCollaborateWizard_Budgets_Title, friendName));

        TextView lblHintLine2 = (TextView) root.findViewById(R.id.Fragment_BudgetCollaborateWizard_Budgets_HintLine2);

        // Builds a hint from plain text plus the main-menu and friends-item names in bold, joined
        // by a dash.
        lblHintLine2.setText(SpanBuilder.newInstance(getContext())
                .append(R.string.Fragment_BudgetCollaborateWizard_Budgets_HintLine2).append(" ")
                .appendBold(R.string.MainMenu).append(" - ").appendBold(R.string.MainMenu_Item_Friends).append(" ")
                .append(R.string.Fragment_BudgetCollaborateWizard_Budgets_HintLine2end)
                .build());

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        budgetsContainer = (ViewGroup) view.findViewById(R.id.Fragment_Budget_Collaborate_Budgets_BudgetsContainer);
        btnRefresh = (RefreshButton) view.findViewById(R.id.Fragment_Budget_Collaborate_Budgets_BtnRefresh);
        btnRefresh.setOnClickListener(this);

        viewProgress = view.findViewById(R.id.Fragment_Budget_Collaborate_Budgets_ViewProgress);
        viewCompleted = view.findViewById(R.id.Fragment_Budget_Collaborate_Budgets_ViewCompleted);

        // The first load is not animated, so it sets visibility directly instead of fading.
        loadBudgets(false);

        // Listens for budget entity and list changes. The listener is released in onDestroyView,
        // so it stops touching this view's widgets once they are gone.
        getMessagingService().newFilter()
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.Budget)
                .registerListener(updatesListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getMessagingService().releaseListener(updatesListener);
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button is handled. It starts a user-requested sync, and its outcome
        // comes back through updatesListener.
        if (v.getId() == R.id.Fragment_Budget_Collaborate_Budgets_BtnRefresh) {
            getAnalyticsAgent().viewClicked("Refresh");
            getSyncTriggerService().syncBudgetsFromUserRequest();
        }
    }

    /**
     * Reloads only on a successful message, but clears the refresh indicator on every message, so
     * a failed sync still stops the spinner.
     */
    private MessageListener updatesListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage message) {
            if (message.isSuccess()) {
                loadBudgets(true);
            }
            btnRefresh.setRefreshing(false);
        }
    };

    private void loadBudgets(boolean animate) {
        // Captured before the list is cleared, so the animated path can tell whether emptiness
        // flipped.
        boolean wasEmpty = friendCollaboratedBudgets.isEmpty();

        try {

            // If the query throws, the list keeps only what was added before the failure (nothing
            // if getBudgets itself failed), and the rest of the method still renders it.
            friendCollaboratedBudgets.clear();

            // Keeps only the budgets whose owner is the chosen friend; the OnlyActual filter
            // limits what the query returns.
            for (BudgetListItem budget : getBusinessService().getBudgets(BudgetFilter.OnlyActual)) {
                if (budget.getOwnerId().equals(friendId)) {
                    friendCollaboratedBudgets.add(budget);
                }
            }

        } catch (Exception ex) {
            handleException(ex);
        }

        // The loop below calls getChildAt(i) for each index below the list size, so the container
        // must hold at least that many item rows after this call.
        ViewGroupUtils.expandCapacity(
                budgetsContainer, friendCollaboratedBudgets.size(),
                R.layout.fragment_budget_collaborate_friend_budgets_item, false);

        for (int i = 0; i < friendCollaboratedBudgets.size(); i++) {
            TextView lblName = (TextView) budgetsContainer.getChildAt(i)
                    .findViewById(R.id.Fragment_Budget_Collaborate_Budgets_ItemName);
            lblName.setText(friendCollaboratedBudgets.get(i).getName());
        }

        // Parses as (animate && emptiness changed) || !animate. Non-animated loads always set
        // visibility. Animated loads cross-fade only on a flip: 0 to 2 budgets fades in the
        // completed view, while 2 to 3 leaves the views alone.
        if (animate && wasEmpty != friendCollaboratedBudgets.isEmpty()
                || !animate) {
            // An empty list keeps the progress view showing, since no budget from this friend has
            // arrived yet.
            if (friendCollaboratedBudgets.isEmpty()) {
                if (animate) {
                    AnimationUtils.fadeIn(viewProgress);
                    AnimationUtils.fadeOut(viewCompleted, false);
                } else {
                    viewProgress.setVisibility(View.VISIBLE);
                    viewCompleted.setVisibility(View.GONE);
                }
            } else {
                if (animate) {
                    AnimationUtils.fadeIn(viewCompleted);
                    AnimationUtils.fadeOut(viewProgress, false);
                } else {
                    viewProgress.setVisibility(View.GONE);
                    viewCompleted.setVisibility(View.VISIBLE);
                }
            }
        }

        // The controller is told after every load, even when the list did not change.
        controller.notifyBudgetsListChanged();

        // Each load, including one triggered by a budget message, schedules another forced budget
        // sync ten seconds later.
        getSyncTriggerService().syncBudgetsForceDelayed(TimeUnits.seconds(10));
    }

    /**
     * True once at least one budget owned by the friend has been loaded.
     */
    public boolean isCollaborateNewBudgets() {
        return friendCollaboratedBudgets != null && !friendCollaboratedBudgets.isEmpty();
    }

    /**
     * Returns an ID only when exactly one budget was found; zero or several, for example 2, give
     * null.
     */
    public ID getOneBudgetId() {
        if (friendCollaboratedBudgets != null && friendCollaboratedBudgets.size() == 1) {
            return friendCollaboratedBudgets.get(0).getId();
        }

        return null;
    }

    /**
     * The host contract; notifyBudgetsListChanged is called at the end of every loadBudgets.
     */
    public interface Controller
            extends ComponentController<CollaborateFriendOwnedBudgetsFragment> {

        void notifyBudgetsListChanged();
    }
}
