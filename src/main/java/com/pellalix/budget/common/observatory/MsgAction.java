/*
 * Message actions, serialized as a prefixed name so they can travel as a broadcast Intent action
 * and be parsed back.
 */
package com.pellalix.budget.common.observatory;

import com.pellalix.budget.app.system.dev.DevUtil;
import com.pellalix.budget.common.base.Log;

public enum MsgAction {
    DataChanged,
    DataReloadRequired,

    EntityCreated,
    EntityUpdated,
    EntityDeleted,
    ListUpdated,

    SettingsChange;

    /**
     * Arrays ready to pass to the varargs MessageFilter.withAction.
     */
    public final static MsgAction[] ENTITY_CHANGES = new MsgAction[]{EntityCreated, EntityUpdated,
            EntityDeleted};

    public final static MsgAction[] ENTITY_AND_LIST_CHANGES = new MsgAction[]{EntityCreated,
            EntityUpdated, EntityDeleted,
            ListUpdated};

    private static final String PREFIX = DevUtil.makePrefix("MsgAction");

    public String serialize() {
        return PREFIX + name();
    }

    /**
     * Strings without the prefix log a warning and yield null; a prefixed string whose remainder
     * is not a constant name makes valueOf throw IllegalArgumentException.
     */
    public static MsgAction deserialize(String raw) {
        if (raw.startsWith(PREFIX)) {
            String command = raw.substring(PREFIX.length());
            return valueOf(command);
        } else {
            Log.getInstance().warning("Unknown action " + raw);
            return null;
        }
    }

}
