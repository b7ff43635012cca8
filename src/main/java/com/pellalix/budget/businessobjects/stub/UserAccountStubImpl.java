/*
 * Stands in for a user whose details must stay hidden and keeps nothing but the id. Status getters
 * report no status (null code, empty name, inactive, no status match), and isMe returns false, so
 * the stub is never treated as the current user.
 */
package com.pellalix.budget.businessobjects.stub;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.core.id.ID;

/**
 * Stub user for entities that point to some user account which must be hidden.
 * Every name getter returns the "hidden" placeholder text.
 *
 */
public class UserAccountStubImpl implements User {
	private final ID id;
	private final String stubName;

	/**
	 * The placeholder is read from resources once here, so every later getter returns the same
	 * string without needing the Context.
	 */
	private UserAccountStubImpl(Context context, ID id) {
		this.id = id;
		this.stubName = context.getString(R.string.Item_Name_Hidden);
	}

	/**
	 * The factory is the only way in, because the constructor is private; the id is stored as
	 * given.
	 */
	public static User createInstance(Context context, ID userId) {
		return new UserAccountStubImpl(context, userId);
	}

	@Override
	public ID getId() {
		return id;
	}

	@Override
	public Integer getStatus() {
		return null;
	}

	@Override
	public String getStatusName() {
		return "";
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public boolean statusIs(int status) {
		return false;
	}

	@Override
	public String getFirstName() {
		return stubName;
	}

	@Override
	public String getLastName() {
		return stubName;
	}

	@Override
	public String getAlias() {
		return stubName;
	}

	@Override
	public String getDisplayableName() {
		return stubName;
	}

	@Override
	public String getFullName() {
		return stubName;
	}

	@Override
	public String getNameWithAlias() {
		return stubName;
	}

	@Override
	public boolean isMe() {
		return false;
	}

	@Override
	public String getDisplayableNameOrMe() {
		return stubName;
	}
}
