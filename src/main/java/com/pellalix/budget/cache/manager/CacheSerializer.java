/*
 * Reads and writes one cache entry on a stream: a version string "v", creation time "t", expiry
 * "et", then the object's own fields through cacheRead or cacheWrite. A single constant picks the
 * reader and writer classes, so both sides use the same format. Both methods close the stream they
 * are given, on success or failure.
 */
package com.pellalix.budget.cache.manager;

import java.io.InputStream;
import java.io.OutputStream;

public class CacheSerializer {
	private static final boolean INTEGRITY_CHECK_ENABLED = true;

	private final String version;

	private CacheReader newReader(InputStream is) {
		if (INTEGRITY_CHECK_ENABLED) {
			return new CacheReader(is);
		}
		else {
			return new CacheReaderNoIntegrity(is);
		}
	}

	private CacheWriter newWriter(OutputStream os) {
		if (INTEGRITY_CHECK_ENABLED) {
			return new CacheWriter(os);
		}
		else {
			return new CacheWriterNoIntegrity(os);
		}
	}

	public CacheSerializer(String version) {
		super();
		this.version = version;
	}

	<T extends Cacheable> Cache<T> loadEntity(T newInstance, InputStream is) throws Exception {
		try {
			final CacheReader reader = newReader(is);
			final String version = reader.readString("v");
			// An entry written under another version string is rejected with
			// VersionMismatchException, so changing the version invalidates every existing entry.
			if (!version.equals(this.version)) {
				throw new VersionMismatchException();
			}

			final long timestamp = reader.readLong("t");
			final long expirationTimestamp = reader.readLong("et");

			final T object = newInstance;
			object.cacheRead(reader);
			Cache<T> cache = new Cache<T>(object, timestamp, expirationTimestamp);
			return cache;
		}
		finally {
			is.close();
		}
	}

	<T extends Cacheable> void saveEntity(Cache<T> entity, OutputStream os) throws Exception {
		try {
			final CacheWriter writer = newWriter(os);
			writer.writeString("v", version);
			writer.writeLong("t", entity.getTimestamp());
			writer.writeLong("et", entity.getExpirationTimestamp());
			entity.getObject().cacheWrite(writer);
		}
		finally {
			os.flush();

			// the stream is gonna be closed here
			os.close();
		}
	}
}
