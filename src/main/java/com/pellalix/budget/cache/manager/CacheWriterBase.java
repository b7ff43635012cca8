/*
 * Writes primitive values through a DataOutputStream in its fixed big-endian layout: 4-byte int
 * and float, 8-byte long, 1-byte boolean.
 */
package com.pellalix.budget.cache.manager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CacheWriterBase extends CacheCommons {

	private final DataOutputStream os;

	public CacheWriterBase(OutputStream os) {
		super();
		this.os = new DataOutputStream(os);
	}

	void writeInt(int i) throws IOException {
		os.writeInt(i);
	}

	void writeLong(long l) throws IOException {
		os.writeLong(l);
	}

	void writeBoolean(boolean b) throws IOException {
		os.writeBoolean(b);
	}

	void writeFloat(float f) throws IOException {
		os.writeFloat(f);
	}

	void writeString(String s) throws IOException {
		if (s != null) {
			// writeUTF stores a 2-byte length and modified UTF-8, so a string whose encoding
			// exceeds 65535 bytes throws UTFDataFormatException.
			os.writeUTF(s);
		}
		else {
			// Null is refused here; the layers above encode null through the not-null flag
			// instead.
			throw new NullPointerException("Cannot write null");
		}
	}

	void writeBytes(byte[] arr) throws IOException {
		if (arr != null) {
			os.write(arr);
		}
		else {
			throw new NullPointerException("Cannot write null");
		}
	}
}
