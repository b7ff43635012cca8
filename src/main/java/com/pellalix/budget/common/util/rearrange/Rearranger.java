/*
 * Swaps a list item with its neighbour in place, then renumbers every item's sort order to its
 * list position and returns only the items whose order changed.
 */
package com.pellalix.budget.common.util.rearrange;

import java.util.LinkedList;
import java.util.List;

public class Rearranger {
	
	public static <T extends Rearrangeable> List<T> rearrangeDown(List<T> members, int index) {
		int indexTwo = index + 1;
		
		if (index >= 0 && index < members.size() - 1) {
			replaceItems(members, index, indexTwo);
		}
		
		return findChangedItems(members);
	}

	public static <T extends Rearrangeable> List<T> rearrangeUp(List<T> members, int index) {
		int indexTwo = index - 1;

		if (index > 0) {
			replaceItems(members, index, indexTwo);
		}
		
		return findChangedItems(members);
	}

	private static <T extends Rearrangeable> void replaceItems(List<T> members, int index, int indexTwo) {
		T member = members.get(index);
		members.set(index, members.get(indexTwo));
		members.set(indexTwo, member);
	}

	/**
	 * Finds rearranged members order using sort order.
	 * If order was changed set new order.
	 */
	private static <T extends Rearrangeable> List<T> findChangedItems(List<T> members) {
		List<T> result = new LinkedList<>();
		
		int sortOrder = 0;
		// Sort order becomes the position: swapping indexes 1 and 2 in a list ordered 0,1,2 leaves
		// stored orders 0,2,1, so both moved items are reset and returned. Gaps are closed even
		// when no swap happened.
		for (T member : members) {
			if (member.getSortOrder() != sortOrder) {
				member.setSortOrder(sortOrder);
				result.add(member);
			}
			
			++sortOrder;
		}
		
		return result;
	}

}
