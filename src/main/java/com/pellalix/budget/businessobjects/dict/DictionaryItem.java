/*
 * Common contract for dictionary entries: a numeric id plus a display full name.
 */
package com.pellalix.budget.businessobjects.dict;

public interface DictionaryItem {
	int getId();

	String getFullName();
}
