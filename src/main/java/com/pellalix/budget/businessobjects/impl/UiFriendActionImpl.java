/*
 * The getters return the public id and name fields unchanged, which default to 0 and null until
 * they are set.
 */
package com.pellalix.budget.businessobjects.impl;

import com.pellalix.budget.businessobjects.UiFriendAction;

/**
 * Plain holder filled through public fields.
 */
public class UiFriendActionImpl implements UiFriendAction {
    public int id;
    public String name;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
