package com.pellalix.budget.databaseservices.db.orm.tables;

/**
 * Fixed friend status ids. UserAccount.status holds one of them and is checked through
 * validateFriendStatus.
 */
public class FriendStatus {

    public Integer id;
    public Integer nameId;

    public Long rowVer;

    /**
     * Запрошено в друзья (но еще не принято)
     */
    public static final int REQUESTED = 1;

    /**
     * В ожидании принятия запроса в друзья
     */
    public static final int AWAITING_FOR_ACCEPT = 2;

    /**
     * Принят в друзья
     */
    public static final int ACTIVE = 3;

    /**
     * Отклонено приглашение в друзья
     */
    public static final int REJECTED = 4;

    /**
     * Отменно приглашение в друзья
     */
    public static final int REMOVED = 5;

}
