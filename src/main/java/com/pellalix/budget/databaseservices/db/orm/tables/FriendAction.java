/*
 * Holds one friend-action record and gives each action id a fixed English label for analytics.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

public class FriendAction {

    public Integer id;
    public Integer nameId;
    public Integer initialStatus;
    public Integer sortOrder;

    public Long rowVer;

    /**
     * Отправить запрос в друзья
     */
    public static final int REQUEST = 1;

    /**
     * Отменить запрос
     */
    public static final int CANCEL_REQUEST = 2;

    /**
     * Отклнонить запрос
     */
    public static final int REJECT_REQUEST = 3;

    /**
     * Отложить
     */
    public static final int DISMISS_REJECT = 4;

    /**
     * Принять запрос
     */
    public static final int ACCEPT_REQUEST = 5;

    /**
     * Удалить из друзей
     */
    public static final int REMOVE_FROM_FRIENDS = 6;

    /**
     * Отложить
     */
    public static final int DISMISS_REMOVE = 7;

    /**
     * Labels are fixed English literals, whatever the device language. The two dismiss actions, 4
     * and 7, get distinct labels even though they share a description, and any id outside 1 to 7
     * gives "Unknown" rather than null.
     */
    public static final String getAnalyticsName(int id) {
        switch (id) {
            case REQUEST:
                return "Request";
            case CANCEL_REQUEST:
                return "Cancel request";
            case REJECT_REQUEST:
                return "Reject";
            case DISMISS_REJECT:
                return "Dismiss reject";
            case ACCEPT_REQUEST:
                return "Accept";
            case REMOVE_FROM_FRIENDS:
                return "Remove";
            case DISMISS_REMOVE:
                return "Dismiss remove";
            default:
                return "Unknown";
        }
    }

}
