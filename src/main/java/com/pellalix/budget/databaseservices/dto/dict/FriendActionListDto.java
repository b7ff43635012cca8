/*
 * Id and name pair for one friend action list entry.
 */
package com.pellalix.budget.databaseservices.dto.dict;

public class FriendActionListDto {
    public Integer id;
    public String name;

}
