/*
 * Provides the ListBudgetItem adapter plus helpers that cache an ExpandableList of these items
 * keyed by ID. The base CacheableTypeAdapter is given the class and gets new elements from
 * createInstance. writeList and readList wrap the list's own cacheWrite and cacheRead behind a
 * not-null flag stored under "list".
 */
package com.pellalix.budget.cache.service.business.adapters;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.CacheableTypeAdapter;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.core.id.ID;

public class ListBudgetItemTypeAdapter extends CacheableTypeAdapter<ListBudgetItem> {

	public static final ListBudgetItemTypeAdapter INSTANCE = new ListBudgetItemTypeAdapter();
	
	/**
	 * The constructor is private, so INSTANCE is the only adapter, and it is the one the list is
	 * given for its elements.
	 */
	private ListBudgetItemTypeAdapter() {
		super(ListBudgetItem.class);
	}
	
	@Override
	protected ListBudgetItem createInstance() throws Exception {
		return new ListBudgetItem();
	}

	public static void writeList(ExpandableList<ListBudgetItem, ID> list, CacheWriter writer) throws Exception {
		if (writer.writeObjectNotNull("list", list)) {
			list.cacheWrite(writer, INSTANCE);
		}
	}
	
	public static ExpandableList<ListBudgetItem, ID> readList(CacheReader reader) throws Exception {
		// When the flag read under "list" is false, no contents are read and null is returned,
		// matching writeList, which skips the contents when its flag call returns false.
		if (reader.readObjectNotNull("list")) {
			ExpandableList<ListBudgetItem, ID> list = new ExpandableList<ListBudgetItem, ID>();
			list.cacheRead(reader, INSTANCE);
			return list;
		}
		
		return null;
	}

}
