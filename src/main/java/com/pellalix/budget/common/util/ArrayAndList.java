/*
 * Converts between arrays and lists and appends to arrays, creating each new array by reflection
 * so it has the real element type instead of Object[].
 */
package com.pellalix.budget.common.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ArrayAndList {
	
	public static <T> List<T> convert(T[] array) {
		// Arrays.asList returns a fixed-size list backed by the array, so writes through the list
		// change the array.
		return Arrays.asList(array);
	}
	
	@SuppressWarnings({ "unchecked" })
	public static <T> T[] convert(Class<T> clazz, List<T> list) {
		T[] array = (T[])Array.newInstance(clazz, list.size());
		int index = 0;
		for(T t: list) {
			array[index] = t;
			index++;
		}
		return array;
	}

	
	@SuppressWarnings({ "unchecked" })
	public static <T> T[] add(T[] array, T value){
		// The new array takes its element type from the given array at runtime, for example [a, b]
		// plus c gives [a, b, c]; the input array is not modified.
		T[] result = (T[])Array.newInstance(array.getClass().getComponentType(), array.length + 1);
		int i;
		for(i =0;  i < array.length; i++) {
			result[i] = array[i];
		}
		result[i] = value;
		return result;
	}
	
}
