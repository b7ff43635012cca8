/*
 * Mutable message that is filled through chained with-calls, written into a package-scoped
 * broadcast Intent by send, and rebuilt from a received Intent by from. The action travels as the
 * Intent action, the data type as a category, the ids as a string array extra, and the flags and
 * bundle as extras, so reading mirrors writing field by field. The isMatch methods compare against
 * these rebuilt fields, and receivers use them to filter on ids.
 */
package com.pellalix.budget.common.observatory.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

final class AppMessageImpl implements AppMessage {

    private final static String KEY_IS_SUCCESS = "KEY_IS_SUCCESS";
    private final static String KEY_IS_FINISHED = "KEY_IS_FINISHED";
    private final static String KEY_DATA = "KEY_DATA";

    private MsgAction action;
    private MsgDataType dataType;
    private final List<String> ids = new LinkedList<>();

    /**
     * Both flags default to true, here and when the extras are absent on read.
     */
    private boolean isSuccess = true;
    private boolean isFinished = true;

    private Bundle messageData;
    private final Context context;

    /**
     * Used on the receiving side; the given context is also the one a later send would use.
     */
    static final AppMessageImpl from(Context context, Intent intent) {
        AppMessageImpl instance = new AppMessageImpl(context);
        instance.readDataFromIntent(intent);

        return instance;
    }

    AppMessageImpl(Context context) {
        this.context = context;
    }

    @Override
    public AppMessageImpl withAction(MsgAction action) {
        this.action = action;
        return this;
    }

    @Override
    public AppMessage withActionResult(Object result) {
        // For example, withActionResult(budget) sets EntityUpdated and withActionResult(null) sets
        // EntityDeleted; either overwrites any earlier action.
        action = result == null ? MsgAction.EntityDeleted : MsgAction.EntityUpdated;
        return this;
    }

    @Override
    public AppMessageImpl withDataType(MsgDataType dataType) {
        this.dataType = dataType;
        return this;
    }

    @Override
    public AppMessageImpl withId(Object id) {
        // Null ids are dropped; others are stored as toString() text and appended, so repeated
        // calls build a list and duplicates are kept.
        if (id != null) {
            ids.add(id.toString());
        }

        return this;
    }

    @Override
    public AppMessage withFinished(boolean isFinished) {
        this.isFinished = isFinished;
        return this;
    }

    @Override
    public AppMessageImpl withSuccessState(boolean isSuccess) {
        this.isSuccess = isSuccess;
        return this;
    }

    @Override
    public AppMessage withData(Bundle messageData) {
        this.messageData = messageData;
        return this;
    }

    @Override
    public final void send() {
        Intent intent = new Intent();
        // Restricts delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        writeDataToIntent(intent);

        context.sendBroadcast(intent);
    }

    private void writeDataToIntent(Intent intent) {
        if (action != null) {
            intent.setAction(action.serialize());
        }

        if (dataType != null) {
            intent.addCategory(dataType.serialize());
        }

        // The id array is always written, even when empty, so a reader gets an empty array rather
        // than null for a message without ids.
        String[] id = new String[ids.size()];
        ids.toArray(id);
        MsgUtil.putId(intent, id);

        intent.putExtra(KEY_IS_SUCCESS, isSuccess);
        intent.putExtra(KEY_IS_FINISHED, isFinished);
        intent.putExtra(KEY_DATA, messageData);
    }

    private void readDataFromIntent(Intent intent) {
        String rawAction = intent.getAction();
        if (rawAction != null) {
            this.action = MsgAction.deserialize(rawAction);
        }

        Set<String> rawCategories = intent.getCategories();
        // Categories that are not data types are skipped; if several parse, the last one iterated
        // wins.
        if (rawCategories != null) {
            for (String rawCategory : rawCategories) {
                MsgDataType typeCandidate = MsgDataType.deserialize(rawCategory);
                if (typeCandidate != null) {
                    dataType = typeCandidate;
                }
            }
        }

        String[] id = MsgUtil.getId(intent);

        ids.clear();
        if (id != null) {
            ids.addAll(Arrays.asList(id));
        }

        isSuccess = intent.getBooleanExtra(KEY_IS_SUCCESS, true);
        isFinished = intent.getBooleanExtra(KEY_IS_FINISHED, true);

        messageData = intent.getBundleExtra(KEY_DATA);
    }

    @Override
    public boolean isMatch(MsgAction action) {
        return MsgUtil.isEquals(action, this.action);
    }

    @Override
    public boolean isMatch(MsgDataType dataType) {
        return MsgUtil.isEquals(dataType, this.dataType);
    }

    @Override
    public boolean isMatchId(Object id) {
        // For example, a message built with withId(7) holds "7": isMatchId(7) and isMatchId("7")
        // both match, while isMatchId(null) matches only a message with no ids.
        if (id == null) {
            return ids.isEmpty();
        } else {
            for (String candidateId : ids) {
                if (MsgUtil.isEquals(id.toString(), candidateId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<String> getIds() {
        // A read-only view of the live list, so later withId calls show through it.
        return Collections.unmodifiableList(ids);
    }

    @Override
    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public Bundle getData() {
        return messageData;
    }
}
