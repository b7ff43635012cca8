package com.pellalix.budget.common.util;

import com.pellalix.budget.common.base.Log;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtil {

	private CloseableUtil() {

	}

	/**
	 * Closes the object when it holds a resource (a Closeable, e.g. a cursor-backed list); any
	 * other object or null is left as it is. A failure to close is only logged.
	 */
	public static void close(Object object) {
		if (object instanceof Closeable) {
			try {
				((Closeable) object).close();
			} catch (IOException e) {
				Log.getInstance().warning(e);
			}
		}
	}
}
