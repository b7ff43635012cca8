package com.pellalix.budget.common.util;

public class HashUtils {
	
	/**
	 * Generate hash for object, using {@link Object#hashCode()}. If object is null, result will be zero. 
	 */
	public static int hashObject(Object objectToHash) {
		return objectToHash == null ? 0 : objectToHash.hashCode();
	}
}
