/*
 * Runs a wizard step where the user either picks one friend from a list or ticks a checkbox to
 * collaborate with another person; choosing one clears the other. Both the selected friend and the
 * checkbox state are kept in saved instance state, so they survive recreation. refreshFriends
 * loads active or requested friends with their status, drops the selection if that friend is gone,
 * and passes the rows to the adapter. It runs when the view is created and on each user-data
 * change message. Every selection change goes to the adapter and the host controller in the same
 * order.
 */
package com.pellalix.budget.app.ui.fragments.budgets.collaboratewizard.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.mvvm.ui.DividerSelectorKt;
import com.pellalix.budget.app.ui.mvvm.ui.GrayListDividerItemDecorationKt;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessservices.spec.FriendFilter;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CollaborateWizardFriendsFragment
        extends AppFragment
        implements CompoundButton.OnCheckedChangeListener,
        MessageListener {


    /**
     * The host hears every selection change, including null when the selection is cleared.
     */
    public interface Controller
            extends
            ComponentController<CollaborateWizardFriendsFragment> {
        void friendSelected(ID friendId);
    }


    private static final String KEY_SELECTED_FRIEND_ID = "KEY_SELECTED_FRIEND_ID";
    private static final String KEY_COLLABORATE_WITH_ANOTHER_PERSON = "KEY_COLLABORATE_WITH_ANOTHER_PERSON";

    private ID selectedFriendId;
    private boolean collaborateWithAnotherPerson;

    private Controller controller;

    private RecyclerView listView;
    private FriendsAdapter adapter;

    private CheckBox chkCollaborateWithAnotherPerson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.controller = (Controller) obtainController();

        // A fresh start has no friend selected and the checkbox off; on recreation both values are
        // restored from the bundle.
        if (savedInstanceState == null) {
            this.collaborateWithAnotherPerson = false;
        } else {
            this.selectedFriendId = BundleUtil.getId(savedInstanceState, KEY_SELECTED_FRIEND_ID);
            this.collaborateWithAnotherPerson = BundleUtil.getBoolean(savedInstanceState, KEY_COLLABORATE_WITH_ANOTHER_PERSON, false);
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Choose friends");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The selected ID is saved even when it is null.
        BundleUtil.put(outState, KEY_SELECTED_FRIEND_ID, selectedFriendId);
        outState.putBoolean(KEY_COLLABORATE_WITH_ANOTHER_PERSON, collaborateWithAnotherPerson);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_budget_collaborate_friends, container, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.Fragment_Budget_Collaborate_Friends_ListView);

        // Row taps from the adapter come back through setSelectedFriendId; the Kotlin Function1
        // must return Unit, so null is returned.
        adapter = new FriendsAdapter(new Function1<ID, Unit>() {
            @Override
            public Unit invoke(ID id) {
                setSelectedFriendId(id);
                return null;
            }
        });

        // Seeds the adapter with the restored selection before the first refresh.
        adapter.setSelectedFriendId(selectedFriendId);

        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        GrayListDividerItemDecorationKt.setupCardListWithThinDivider(listView, DividerSelectorKt.allDivides());

        // Runs before the checkbox field is assigned. This works only because refreshFriends
        // passes nothing but null to setSelectedFriendId, and the null path never touches the
        // checkbox.
        refreshFriends();

        chkCollaborateWithAnotherPerson = (CheckBox) view
                .findViewById(R.id.Fragment_Budget_Collaborate_Friends_AnotherPerson);
        // The restored state is set before the listener is added, so restoring does not log
        // analytics or clear the selection.
        chkCollaborateWithAnotherPerson.setChecked(collaborateWithAnotherPerson);
        chkCollaborateWithAnotherPerson.setOnCheckedChangeListener(this);

        // Reports the current selection, which may be null after the refresh, so the host matches
        // the restored state.
        controller.friendSelected(selectedFriendId);

        // Reloads on user-data changes; the listener is released in onDestroyView.
        getMessagingService().newFilter()
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.UserData)
                .registerListener(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getMessagingService().releaseListener(this);
    }

    public void refreshFriends() {
        try {

            List<User> friends = getBusinessService().getFriends(FriendFilter.ActiveOrRequested);

            List<FriendItem> friendsItems = new ArrayList<>(friends.size());

            boolean selectedFriendExists = false;

            for (User friend : friends) {
                FriendItem friendItem = new FriendItem();

                friendItem.user = friend;
                // Makes one status lookup per friend.
                friendItem.statusInfo = getBusinessService().getFriendStatus(friend.getId());

                friendsItems.add(friendItem);

                // The selection survives only if that friend is still in the list; if the friend
                // was removed, it is cleared below.
                if (selectedFriendId != null && friend.getId().equals(selectedFriendId)) {
                    selectedFriendExists = true;
                }
            }

            // Also runs when nothing was selected, so the host is told null again on every
            // refresh.
            if (!selectedFriendExists) {
                setSelectedFriendId(null);
            }
            adapter.setFriends(friendsItems);


            // Schedules a forced friend sync ten seconds later; this is skipped if any earlier
            // step threw.
            getSyncTriggerService().syncFriendsForceDelayed(TimeUnits.seconds(10));

        } catch (Exception ex) {
            handleException(ex);
        }
    }

    /**
     * Stores the ID, updates the adapter, then tells the host. A non-null pick unticks the
     * checkbox, which fires onCheckedChanged with false and sets collaborateWithAnotherPerson to
     * false.
     */
    private void setSelectedFriendId(ID selectedFriendId) {
        this.selectedFriendId = selectedFriendId;
        adapter.setSelectedFriendId(selectedFriendId);
        controller.friendSelected(selectedFriendId);

        if (selectedFriendId != null) {
            chkCollaborateWithAnotherPerson.setChecked(false);
        }
    }

    public ID getSelectedFriendId() {
        return this.selectedFriendId;
    }

    public boolean isCollaborateWithAnotherPerson() {
        return this.collaborateWithAnotherPerson;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.Fragment_Budget_Collaborate_Friends_AnotherPerson) {
            getAnalyticsAgent().switchChecked("Another person", isChecked);
            this.collaborateWithAnotherPerson = isChecked;
            // Ticking clears the friend selection, while unticking leaves it alone. The null path
            // does not touch the checkbox, so this does not loop.
            if (isChecked) {
                setSelectedFriendId(null);
            }
        }
    }

    /**
     * Any matching message triggers a full reload, whatever its content or success flag.
     */
    @Override
    public void onMessageReceived(AppMessage message) {
        refreshFriends();
    }
}
