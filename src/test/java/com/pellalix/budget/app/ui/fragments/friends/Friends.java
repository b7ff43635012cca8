package com.pellalix.budget.app.ui.fragments.friends;

import com.pellalix.budget.start.Users;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A friend's side through the stand-in's HTTP API: their code, id, requests and answers. */
public final class Friends {
    static final int REQUEST = 1, ACCEPT_REQUEST = 5;

    private Friends() {
    }

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** The user's view code, as the server gives it to them. */
    static String code(String token) throws IOException {
        return field(Users.post("v1/Friends/GenerateViewAccountCode", "{}", token), "code");
    }

    /** The id of the other user, found by their code. */
    static String idByCode(String token, String code) throws IOException {
        return field(Users.post("v1/Friends/LoadUserData", "{\"view_code\":\"" + code + "\"}", token), "user_id");
    }

    static String act(String token, String friendId, int action) throws IOException {
        return Users.post("v1/Friends/PerformFriendAction", "{\"friend_id\":\"" + friendId + "\",\"action_id\":" + action + "}", token);
    }

    /** The answer of GetMyFriends for the user. */
    static String friendsOf(String token) throws IOException {
        return Users.post("v1/Friends/GetMyFriends", "{}", token);
    }

    /** from asks to, who accepts when accept is set. Both are registered users. */
    public static void befriend(String from, String to, boolean accept) throws IOException {
        String fromToken = Users.token(from);
        String toToken = Users.token(to);
        String toId = idByCode(fromToken, code(toToken));
        act(fromToken, toId, REQUEST);
        if (accept) act(toToken, idByCode(toToken, code(fromToken)), ACCEPT_REQUEST);
    }
}
