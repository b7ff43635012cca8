/*
 * Turns an ID into a long by widening its int hashCode, so two IDs with equal hashes get the same
 * number.
 */
package com.pellalix.budget.common.util;

import com.pellalix.budget.core.id.ID;

public class IDUtils {

	public static long obtainUniqueId(ID id) {
		return id.hashCode();
	}

}
