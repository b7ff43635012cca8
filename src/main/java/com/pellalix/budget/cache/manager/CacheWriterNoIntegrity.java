/*
 * Writer that omits type tags, names and integrity flags, leaving only null flags, counts and
 * values; it also skips the empty-name check.
 */
package com.pellalix.budget.cache.manager;

import java.io.IOException;
import java.io.OutputStream;

public class CacheWriterNoIntegrity extends CacheWriter {
	public CacheWriterNoIntegrity(OutputStream os) {
		super(os);
	}

	@Override
	void writeName(String name) throws IOException {
	}

	@Override
	void writeType(Type type) throws IOException {
	}

	@Override
	void writeIntegrityFlag(String flag) throws IOException {
	}
}
