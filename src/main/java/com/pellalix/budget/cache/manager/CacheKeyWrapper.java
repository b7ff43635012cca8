/*
 * Turns a CacheKey into a string key by joining its sub-keys, each formatted by
 * ValueWrapper.wrapValue, inside parentheses; no sub-keys yields "()".
 */
package com.pellalix.budget.cache.manager;

class CacheKeyWrapper {

	private final CacheKey cacheKey;

	CacheKeyWrapper(CacheKey cacheKey) {
		this.cacheKey = cacheKey;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		Object[] subKeys = cacheKey.getSubKeys();
		builder.append('(');
		for (int i = 0; i < subKeys.length; i++) {
			if (i > 0) builder.append(',');
			builder.append(ValueWrapper.wrapValue(subKeys[i]));
		}
		builder.append(')');

		return builder.toString();
	}
}
