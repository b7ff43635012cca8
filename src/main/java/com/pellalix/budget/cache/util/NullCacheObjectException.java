/*
 * Checked exception, without a message, thrown by CacheUtil.checkNotNull for null cache objects.
 */
package com.pellalix.budget.cache.util;

public class NullCacheObjectException extends Exception {
}
