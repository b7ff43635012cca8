/*
 * Reader whose tag, name and integrity-flag checks are no-ops that consume nothing, so it only
 * lines up with streams written by CacheWriterNoIntegrity, which omits those fields.
 */
package com.pellalix.budget.cache.manager;

import java.io.IOException;
import java.io.InputStream;

public class CacheReaderNoIntegrity extends CacheReader {
	public CacheReaderNoIntegrity(InputStream is) {
		super(is);
	}

	@Override
	void checkType(Type type) throws IOException {
	}

	@Override
	void checkName(String name) throws IOException {
	}

	@Override
	void checkIntegrityFlag(String flag) throws IOException {
	}
}
