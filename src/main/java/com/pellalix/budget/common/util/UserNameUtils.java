/*
 * Chooses the name to display for a user from alias, first name and last name.
 */
package com.pellalix.budget.common.util;

import android.text.TextUtils;

public class UserNameUtils {
	
	public final static String getDisplayableAliasName(String firstName, String lastName, String alias) {
		// A non-empty alias wins. Otherwise the first and last names are joined by one space, and
		// null or empty parts are skipped, so ("A", null, "") gives "A" and all missing gives "".
		if(!TextUtils.isEmpty(alias)) {
			return alias;
		} else {
			return StringUtils.concat(" ", firstName, lastName);
		}
	}

}
