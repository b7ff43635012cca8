/*
 * Unboxes a list of Integer into an int array in the same order. A null element throws
 * NullPointerException.
 */
package com.pellalix.budget.common.util;

import java.util.List;

public class CollectionConverter {

	private CollectionConverter() {

	}

	public static int[] listToArray(List<Integer> list) {
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}
}
