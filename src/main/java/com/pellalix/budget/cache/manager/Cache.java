/*
 * Wraps a cached object with its creation time and expiry instant, both in epoch milliseconds, and
 * answers freshness questions by comparing them with the current clock.
 */
package com.pellalix.budget.cache.manager;

public class Cache<T extends Cacheable> {
	private static final long MS_IN_HOUR = 3600000;

	final T object;
	final long timestamp;
	final long expirationTimestamp;

	public static <T extends Cacheable> Cache<T> forHours(T object, int hours) {
		// The int hours is widened to long before multiplying, e.g. forDays(x, 2) calls
		// forHours(x, 48), giving 48 * 3600000 = 172800000 ms of validity.
		return new Cache<T>(object, hours * MS_IN_HOUR);
	}

	public static <T extends Cacheable> Cache<T> forDays(T object, int days) {
		return Cache.forHours(object, 24 * days);
	}

	public Cache(T object, long validityTime) {
		super();
		this.object = object;
		timestamp = System.currentTimeMillis();
		expirationTimestamp = timestamp + validityTime;
	}

	/**
	 * Keeps stored timestamps unchanged, as CacheSerializer does when loading, instead of
	 * restarting the clock.
	 */
	Cache(T object, long timestamp, long expirationTimestamp) {
		super();
		this.object = object;
		this.timestamp = timestamp;
		this.expirationTimestamp = expirationTimestamp;
	}

	public T getObject() {
		return object;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getExpirationTimestamp() {
		return expirationTimestamp;
	}

	public boolean isAlive() {
		// Strict comparison: at exactly the expiration millisecond the entry already counts as
		// expired.
		return System.currentTimeMillis() < expirationTimestamp;
	}

	public boolean isExpired() {
		return !isAlive();
	}

	/**
	 * Calculates time passed from cache creation time
	 * 
	 * @return Amount of milliseconds passed from the cache creation moment
	 */
	public long getAge() {
		// Clamped at zero so a clock set back after creation never yields a negative age.
		return Math.max(0, System.currentTimeMillis() - timestamp);
	}

	public void assertAlive() throws CacheExpiredException {
		if (isExpired()) {
			throw new CacheExpiredException();
		}
	}

	public boolean isOlderThan(long maxAge) {
		final long age = getAge();
		final boolean older = age > maxAge;
		return older;
	}
}
