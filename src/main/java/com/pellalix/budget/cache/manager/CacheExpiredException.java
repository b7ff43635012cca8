/*
 * Checked exception thrown by Cache.assertAlive once the entry has expired.
 */
package com.pellalix.budget.cache.manager;

public class CacheExpiredException extends Exception {
}
