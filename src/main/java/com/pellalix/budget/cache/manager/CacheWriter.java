/*
 * Writes cache entries as a tagged binary sequence mirroring CacheReader. Scalar fields emit the
 * Type ordinal, the name, a tagged not-null boolean and, when non-null, the value; object,
 * collection, enum and cacheable fields write their tag before the same name-and-null-flag prefix
 * and add integrity flags or an end marker after their contents. Cacheables and type adapters call
 * back into these methods, so nested structures are written depth-first into one stream.
 */
package com.pellalix.budget.cache.manager;

import com.pellalix.budget.core.id.ID;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

public class CacheWriter extends CacheWriterBase {

	public CacheWriter(OutputStream os) {
		super(os);
	}

	void writeName(String name) throws IOException {
		// Rejects a null or empty name with IOException before any of it is written.
		if (name == null || name.isEmpty()) {
			throw new IOException("Name cannot be null of empty");
		}
		writeString(name);
	}

	void writeType(Type type) throws IOException {
		// Stores the enum ordinal, which CacheReader maps back by index, e.g. INTEGER as 0 and
		// NOT_NULL_FLAG as 5.
		writeInt(type.ordinal());
	}

	void writeIntegrityFlag(String flag) throws IOException {
		writeType(Type.INTEGRITY_FLAG);
		writeString(flag);
	}

	boolean writeObjectNotNull(Object o) throws IOException {
		writeType(Type.NOT_NULL_FLAG);
		// Returns the flag so callers write the payload only for non-null values.
		final boolean objectNotNull = o != null;
		writeBoolean(objectNotNull);
		return objectNotNull;
	}

	public void writeInt(String name, Integer v) throws IOException {
		writeType(Type.INTEGER);
		writeName(name);

		final boolean objectNotNull = writeObjectNotNull(v);
		if (objectNotNull) {
			writeInt(v.intValue());
		}
	}

	public void writeLong(String name, Long v) throws IOException {
		writeType(Type.LONG);
		writeName(name);

		final boolean objectNotNull = writeObjectNotNull(v);
		if (objectNotNull) {
			writeLong(v.longValue());
		}
	}

	public void writeString(String name, String str) throws IOException {
		writeType(Type.STRING);
		writeName(name);

		final boolean objectNotNull = writeObjectNotNull(str);
		if (objectNotNull) {
			writeString(str);
		}
	}

	public void writeDecimal(String name, BigDecimal val) throws IOException {
		writeType(Type.DECIMAL);
		writeName(name);

		final boolean objectNotNull = writeObjectNotNull(val);
		if (objectNotNull) {
			// Decimals are stored as text via toString, keeping the exact scale.
			writeString(val.toString());
		}
	}

	public void writeId(String name, ID id) throws IOException {
		writeType(Type.ID);
		writeName(name);

		final boolean objectNotNull = writeObjectNotNull(id);
		if (objectNotNull) {
			// The ID is stored as its toString text, which the reader passes to ID.fromString.
			writeString(id.toString());
		}
	}

	public void writeBoolean(String name, Boolean v) throws IOException {
		writeType(Type.BOOLEAN);
		writeName(name);

		final boolean objectNotNull = writeObjectNotNull(v);
		if (objectNotNull) {
			writeBoolean(v.booleanValue());
		}
	}

	public void writeFloat(String name, Float v) throws IOException {
		writeType(Type.FLOAT);
		writeName(name);

		final boolean objectNotNull = writeObjectNotNull(v);
		if (objectNotNull) {
			writeFloat(v.floatValue());
		}
	}

	public void writeBytes(String name, byte[] arr) throws IOException {
		writeType(Type.BYTE_ARRAY);
		writeName(name);

		final boolean objectNotNull = writeObjectNotNull(arr);
		if (objectNotNull) {
			// The check runs after the tag, name and null flag are already written, so an
			// oversized array leaves a partial field in the stream when this throws.
			if (arr.length > 4096) {
				throw new IllegalStateException("Too large array size " + arr.length);
			}

			// The length becomes its own named INTEGER field, then the bare name "bytecontent"
			// precedes the raw bytes, which carry no length prefix of their own.
			writeInt("bytelen", arr.length);
			writeName("bytecontent");
			writeBytes(arr);
		}
	}

	public void writeDateTime(String name, DateTime dateTime) throws IOException {
		writeType(Type.DATE_TIME);
		writeName(name);

		final boolean objectNotNull = writeObjectNotNull(dateTime);
		if (objectNotNull) {
			// Only the epoch milliseconds are stored; the time zone is not written.
			writeLong(dateTime.getMillis());
		}
	}

	public boolean writeObjectNotNull(String name, Object o) throws IOException {
		writeName(name);
		final boolean objectNotNull = writeObjectNotNull(o);
		return objectNotNull;
	}

	/**
	 * Writes an INTEGER tag, the name "size" and a bare int without a null flag, unlike
	 * writeInt(String, Integer).
	 */
	public void writeSize(int size) throws IOException {
		writeType(Type.INTEGER);
		writeName("size");
		writeInt(size);
	}

	public <T> void writeObject(String name, CacheTypeAdapter<T> typeAdapter, T object) throws Exception {
		writeType(Type.OBJECT);

		// The name and null flag follow the OBJECT tag, matching the order CacheReader.readObject
		// checks them in.
		final boolean objectNotNull = writeObjectNotNull(name, object);
		if (objectNotNull) {
			// write object type integrity flag
			final String typeFlag = typeAdapter.getType().getSimpleName();
			writeIntegrityFlag(typeFlag);

			// write the object
			typeAdapter.writeObject(this, object);

			// write object end integrity flag
			writeIntegrityFlag("endOfObject");
		}
	}

	private <T> void writeCollectionObject(Type type, CacheTypeAdapter<T> typeAdapter, T object) throws Exception {
		writeType(type);

		final boolean objectNotNull = writeObjectNotNull(object);
		if (objectNotNull) {
			// write the object
			typeAdapter.writeObject(this, object);
		}
	}

	public <T> void writeList(String name, CacheTypeAdapter<T> typeAdapter, List<? extends T> list) throws Exception {
		writeType(Type.LIST);

		final boolean objectNotNull = writeObjectNotNull(listName(name, typeAdapter.getType()), list);
		if (objectNotNull) {
			final int size = list.size();
			// Collections store their count as a bare int before the elements.
			writeInt(size);
			for (T object : list) {
				writeCollectionObject(Type.LIST_ITEM, typeAdapter, object);
			}
			// write object end integrity flag
			writeIntegrityFlag("endOfList");
		}
	}

	public <T> void writeSet(String name, CacheTypeAdapter<T> typeAdapter, Set<? extends T> set) throws Exception {
		writeType(Type.SET);

		final boolean objectNotNull = writeObjectNotNull(listName(name, typeAdapter.getType()), set);
		if (objectNotNull) {
			final int size = set.size();
			writeInt(size);
			for (T object : set) {
				writeCollectionObject(Type.SET_ITEM, typeAdapter, object);
			}
			// write object end integrity flag
			writeIntegrityFlag("endOfSet");
		}
	}

	public <K, V> void writeMap(String name, CacheTypeAdapter<K> keyTypeAdapter, CacheTypeAdapter<V> valueTypeAdapter,
			Map<K, V> map) throws Exception {
		writeType(Type.MAP);

		final boolean objectNotNull = writeObjectNotNull(mapName(name, keyTypeAdapter.getType(),
				valueTypeAdapter.getType()), map);
		if (objectNotNull) {
			final int size = map.size();
			writeInt(size);
			for (Map.Entry<K, V> entry : map.entrySet()) {
				// Each key is immediately followed by its value, in the map's own iteration order.
				writeCollectionObject(Type.MAP_KEY, keyTypeAdapter, entry.getKey());
				writeCollectionObject(Type.MAP_VALUE, valueTypeAdapter, entry.getValue());
			}
			// write object end integrity flag
			writeIntegrityFlag("endOfMap");
		}
	}

	public <T extends Enum<T>> void writeEnum(String name, Enum<T> enuma) throws IOException {
		writeType(Type.ENUM);

		final boolean objectNotNull = writeObjectNotNull(name, enuma);
		if (objectNotNull) {
			// write object name integrity flag
			final String enumName = enuma.getClass().getSimpleName();
			writeIntegrityFlag(enumName);

			// write ordinal
			final int ordinal = enuma.ordinal();
			writeInt(ordinal);
		}

	}

	public void writeCacheable(String name, Cacheable cacheable) throws Exception {
		writeType(Type.CACHEABLE);

		final boolean objectNotNull = writeObjectNotNull(name, cacheable);
		if (objectNotNull) {
			// The cacheable writes its own fields; a bare "end" name then closes them.
			cacheable.cacheWrite(this);

			// write cacheable end flag
			writeName("end");
		}
	}
}
