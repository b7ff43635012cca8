/*
 * Drives the Friends screens through AppHost text steps (tap, type, wait, back) and reads results
 * from the text dump that screen() returns. Meanwhile, the other users act through Friends helpers
 * that post to the server's API with their own tokens. Each test registers addresses with its own
 * prefix and sets up friendships first, then opens the list through friends(). Results on the
 * other user's side are checked through the status field of GetMyFriends: the tests expect "2" for
 * a request awaiting an answer, "3" once it is accepted, and "5" after removal.
 */
package com.pellalix.budget.app.ui.fragments.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pellalix.budget.R;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Friend jobs through the screens, with second users acting through the backend stand-in's API.
 */
@RunWith(AppRunner.class)
public class FriendJobsTest {

    /**
     * Used to read the app's string resources, so message checks follow its real text.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in and opens Friends from the side menu. */
    private static AppHost friends(String address) throws Exception {
        AppHost host = Users.loggedIn(address);
        if (host.screen().contains("btnClose")) host.step("tap btnClose"); // the first-run hint, when it shows
        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("tap MainMenu_Item_MyFriends");
        // Gives the list time to load before callers read the screen.
        host.step("wait 2");
        return host;
    }

    private static void pull(AppHost host) throws Exception {
        SwipeRefreshLayout layout = host.top().findViewById(R.id.swipeRefreshLayout);
        // Takes the listener the layout holds in its private mListener field and calls it
        // directly, so the reload runs as if the user had swiped. This depends on that internal
        // field name.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
        host.step("wait 2");
    }

    /** The list shows my friends with their status, a pull brings a new request; a tap opens the profile. */
    @Test
    public void myFriends() throws Exception {
        Users.registerVerified("j41@example.com", "Jo");
        Users.registerVerified("j41ann@example.com", "Ann");
        Users.registerVerified("j41bob@example.com", "Bob");
        // Jo and Ann are accepted friends, while Bob is registered but unlinked, so he must not
        // appear yet.
        Friends.befriend("j41@example.com", "j41ann@example.com", true);

        AppHost host = friends("j41@example.com");
        String screen = host.screen();
        // A row in the dump holds the view id, its class and the quoted text; matching the opening
        // quote and the space after the name keeps a longer name from matching.
        assertTrue(screen, screen.contains("ListItem_Friend_Name com.google.android.material.textview.MaterialTextView \"Ann "));
        assertFalse(screen, screen.contains("\"Bob "));

        // Bob's unanswered request is made after the list has loaded, so only the pull can bring
        // it onto the screen.
        Friends.befriend("j41bob@example.com", "j41@example.com", false);
        pull(host);
        screen = host.screen();
        assertTrue(screen, screen.contains("ListItem_Friend_Name com.google.android.material.textview.MaterialTextView \"Bob "));

        host.step("tap Ann");
        host.step("wait 1");
        screen = host.screen();
        assertTrue(screen, screen.contains("activity com.pellalix.budget.app.ui.activities.user.UserProfileActivity"));
        assertTrue(screen, screen.contains("userName com.google.android.material.textview.MaterialTextView \"Ann "));
    }

    /**
     * My code comes from the server; an unknown code is refused with the app's message; a friend's code
     * leads to the request, which the stand-in then holds as awaiting their answer.
     */
    @Test
    public void addFriendByCode() throws Exception {
        Users.registerVerified("j42ann@example.com", "Ann");
        String ann = Users.token("j42ann@example.com");
        String annCode = Friends.code(ann);

        AppHost host = friends("j42@example.com");
        host.step("tap addFriendButton");
        host.step("wait 2");
        // This API call makes the server produce a code for me; tapping the button afterwards must
        // show a different one.
        String myCode = Friends.code(Users.token("j42@example.com"));
        host.step("tap Fragment_FriendWizard_ViewCode_BtnGenerateCode");
        host.step("wait 2");
        String screen = host.screen();
        assertFalse(screen, screen.contains("\"" + myCode + "\""));
        // (?s) lets .* span the dump's lines, and the shown code must be exactly eight digits.
        assertTrue(screen, screen.matches("(?s).*Fragment_FriendWizard_ViewCode_CodeValue [\\w.]+ \"\\d{8}\".*"));

        // A code the test expects to match no user, so the app's not-found message must appear.
        host.step("type Fragment_FriendWizard_ViewCode_EnterCodeEditText 00000000");
        host.step("tap Fragment_FriendWizard_ViewCode_CodeSubmitBtn");
        host.step("wait 2");
        screen = host.screen();
        assertTrue(screen, screen.contains(app.getString(R.string.Fragment_FriendWizard_ViewCode_UserNotFound)));

        host.step("type Fragment_FriendWizard_ViewCode_EnterCodeEditText " + annCode);
        host.step("tap Fragment_FriendWizard_ViewCode_CodeSubmitBtn");
        host.step("wait 2");
        host.step("tap Fragment_FriendWizard_FriendRequestIncoming_BtnSendRequest");
        host.step("wait 2");
        screen = host.screen();
        assertTrue(screen, screen.contains("Fragment_FriendWizard_FriendRequestOutgoing_ViewAwaiting"));
        String theirs = Friends.friendsOf(ann);
        // field takes the first status value found in Ann's answer.
        assertEquals(theirs, "2", Friends.field(theirs, "status"));

        // Back on my code, which another user enters to ask me: the wizard finds the request and it is accepted.
        host.step("back");
        // Captures the eight digits now on screen, which is the code Bob then looks up to find my
        // id.
        Matcher shown = Pattern.compile("Fragment_FriendWizard_ViewCode_CodeValue [\\w.]+ \"(\\d{8})\"").matcher(host.screen());
        assertTrue(shown.find());
        Users.registerVerified("j42bob@example.com", "Bob");
        String bob = Users.token("j42bob@example.com");
        Friends.act(bob, Friends.idByCode(bob, shown.group(1)), Friends.REQUEST);
        // Waits before tapping Accept so that the wizard has shown the incoming request.
        host.step("wait 11");
        host.step("tap Fragment_FriendWizard_FriendRequestIncoming_BtnAccept");
        host.step("wait 2");
        theirs = Friends.friendsOf(bob);
        assertEquals(theirs, "3", Friends.field(theirs, "status"));
    }

    /** A friend's request is accepted on their profile, then they are removed after the confirmation. */
    @Test
    public void answerAndRemoveFriend() throws Exception {
        Users.registerVerified("j43@example.com", "Jo");
        Users.registerVerified("j43ann@example.com", "Ann");
        // Ann asks without getting an answer, so her profile offers Accept.
        Friends.befriend("j43ann@example.com", "j43@example.com", false);
        String ann = Users.token("j43ann@example.com");

        AppHost host = friends("j43@example.com");
        host.step("tap Ann");
        host.step("wait 1");
        host.step("tap Accept");
        host.step("wait 2");
        assertEquals("3", Friends.field(Friends.friendsOf(ann), "status"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("Remove from friends"));

        host.step("tap Remove from friends");
        // Removal is confirmed in the dialog before its effect is checked on Ann's side.
        host.step("tap Dialog_DeleteFriend_Btn_Delete");
        host.step("wait 2");
        assertEquals("5", Friends.field(Friends.friendsOf(ann), "status"));
    }
}
