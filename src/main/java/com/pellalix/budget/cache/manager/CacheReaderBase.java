/*
 * Reads cache values back from a stream in the order they were written. Each read throws
 * IOException, or EOFException when the stream ends early.
 */
package com.pellalix.budget.cache.manager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheReaderBase extends CacheCommons {

	private final DataInputStream is;

	public CacheReaderBase(InputStream is) {
		super();
		// Reads what CacheWriterBase wrote: big-endian numbers and modified UTF-8 strings.
		this.is = new DataInputStream(is);
	}

	int readInt() throws IOException {
		return is.readInt();
	}

	long readLong() throws IOException {
		return is.readLong();
	}

	boolean readBoolean() throws IOException {
		return is.readBoolean();
	}

	float readFloat() throws IOException {
		return is.readFloat();
	}

	String readString() throws IOException {
		return is.readUTF();
	}

	void readBytes(byte[] arr) throws IOException {
		// Either fills the whole array or throws EOFException.
		is.readFully(arr);
	}
}
