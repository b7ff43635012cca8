/*
 * Seeds users with chosen friend statuses straight into the logged-in user's database. It then
 * checks what BusinessService derives from each status: the actions offered, the status's name,
 * colour and permission ability, each friend list and the chooser search. Each test logs in as ME
 * in the Before step after loading the base dictionaries, and the BeanContext is closed
 * afterwards. Lists are compared in insertion order, while actions are sorted first.
 */
package com.pellalix.budget.businessservices.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.core.content.ContextCompat;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.UiFriendAction;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessobjects.info.FriendStatusInfo;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.spec.FriendFilter;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.start.AppRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The friend rules the friends list, the profile and the chooser rest on, run through the app's
 * business service over its own database and bundled dictionaries: which actions a friend's status
 * allows, how a status is shown, and which friends each list keeps.
 */
@RunWith(AppRunner.class)
public class FriendRulesTest {

    private static final ID ME = ID.fromString("1-1-a-b");

    private BeanContext beanContext;
    private BusinessService service;

    @Before
    public void logIn() throws Exception {
        beanContext = BeanContext.getInstance(RuntimeEnvironment.getApplication());
        beanContext.initBaseDictionaries();
        UserLoginDto login = new UserLoginDto();
        login.id = ME;
        login.firstName = "Me";
        login.token = "token";
        login.versionTime = DateTime.now();
        login.deviceId = DeviceId.fromValues(7, 9);
        beanContext.getDatabaseService().getMyUserService().login(login);
        service = beanContext.getBusinessService();
    }

    @After
    public void close() {
        beanContext.close();
    }

    /**
     * User n gets id 1-(n+1)-a-b, so n = 1 gives 1-2-a-b and never collides with ME's 1-1-a-b. A
     * null status stores a user with no friend status.
     */
    private ID friend(int n, String firstName, String lastName, Integer status) throws Exception {
        UserAccount user = new UserAccount();
        user.id = ID.fromString("1-" + (n + 1) + "-a-b");
        user.firstName = firstName;
        user.lastName = lastName;
        user.status = status;
        user.versionTime = DateTime.now();
        beanContext.getDatabase().getDaoHelper().getUserAccountDao().save(user);
        return user.id;
    }

    /**
     * Joins each action's id and name and sorts them, so the check does not depend on the order
     * the actions come back in.
     */
    private static List<String> actions(List<UiFriendAction> actions) {
        List<String> result = new ArrayList<>();
        for (UiFriendAction action : actions) {
            result.add(action.getId() + " " + action.getName());
        }
        Collections.sort(result);
        return result;
    }

    private static List<ID> ids(List<User> users) {
        List<ID> result = new ArrayList<>();
        for (User user : users) {
            result.add(user.getId());
        }
        return result;
    }

    @Test
    public void actionsFollowTheFriendsStatusAndAStrangerMayOnlyBeAdded() throws Exception {
        ID incoming = friend(1, "Ann", "Lee", 2);
        ID active = friend(2, "Bob", "Ray", 3);

        // An id with no user row is treated as a stranger and offered only the add action.
        assertEquals(List.of("1 Add to friends"), actions(service.getFriendActions(ID.fromString("1-99-a-b"))));
        // Status 2 offers two actions, and status 3 offers one different action.
        assertEquals(List.of("3 Reject", "5 Accept"), actions(service.getFriendActions(incoming)));
        assertEquals(List.of("6 Remove from friends"), actions(service.getFriendActions(active)));
    }

    @Test
    public void statusIsNamedColouredAndOnlyAFriendMayHoldPermissions() throws Exception {
        // A user with no row has no status at all, which comes back as null and not as an empty
        // status.
        assertNull(service.getFriendStatus(ID.fromString("1-99-a-b")));

        FriendStatusInfo requested = service.getFriendStatus(friend(1, "Ann", "Lee", 1));
        FriendStatusInfo active = service.getFriendStatus(friend(2, "Bob", "Ray", 3));
        FriendStatusInfo rejected = service.getFriendStatus(friend(3, "Cy", "Day", 4));

        assertEquals("Request sent", requested.getName());
        assertEquals("Friend", active.getName());
        // Colours are compared as values resolved from the app's resources, not as resource ids.
        assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.Base_Orange), requested.getColor());
        assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.Base_Green), active.getColor());
        assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.Base_Red), rejected.getColor());
        // Of these, only the status-3 user may hold permissions.
        assertFalse(requested.canHavePermissions());
        assertTrue(active.canHavePermissions());
    }

    @Test
    public void listsKeepTheFriendsTheirFilterNamesAndNeverMe() throws Exception {
        ID sent = friend(1, "Ann", "Lee", 1);
        ID incoming = friend(2, "Ann", "Smith", 2);
        ID active = friend(3, "Bob", "Lee", 3);
        ID rejected = friend(4, "Cy", "Day", 4);
        ID removed = friend(5, "Dan", "Fox", 5);
        ID unknown = friend(6, "Eve", "Lee", null);

        // All keeps every seeded user, including the one without a status. OnlyActive and
        // ActiveOrRequested narrow the list by status.
        assertEquals(List.of(sent, incoming, active, rejected, removed, unknown), ids(service.getFriends(FriendFilter.All)));
        assertEquals(List.of(active), ids(service.getFriends(FriendFilter.OnlyActive)));
        assertEquals(List.of(sent, incoming, active), ids(service.getFriends(FriendFilter.ActiveOrRequested)));

        // The chooser's search: every word in the name, users without a status and me left out.
        assertEquals(List.of(sent), ids(service.filterFriends(null, "lee ann")));
        // Case is ignored, and users given in the first argument are left out. sent also has the
        // last name Lee but is dropped, which leaves only active.
        assertEquals(List.of(active), ids(service.filterFriends(List.of(sent), "LEE")));
    }
}
