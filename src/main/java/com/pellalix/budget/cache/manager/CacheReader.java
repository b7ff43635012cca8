/*
 * Reads back the tagged binary format written by CacheWriter, field by field in the exact order it
 * was written. Each named read consumes a type ordinal, the field name and a tagged not-null
 * boolean before any payload, and throws a mismatch exception when the stream disagrees with the
 * request. Objects, collections, enums and nested cacheables add integrity flags or an end name
 * around their contents, so a reader and writer whose sequences drift apart fail at the first
 * mismatch instead of returning shifted values.
 */
package com.pellalix.budget.cache.manager;

import com.pellalix.budget.core.id.ID;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

public class CacheReader extends CacheReaderBase {

	public CacheReader(InputStream is) {
		super(is);
	}

	void checkType(Type type) throws IOException {
		// Reads the stored ordinal and maps it back through CacheCommons.types before comparing.
		final int typeIndex = readInt();
		final Type actualType = types[typeIndex];
		if (!type.equals(actualType)) {
			throw new TypeMismatchException("Type mismatch, requested is [" + type + "] found is [" + actualType
					+ "]");
		}
	}

	void checkName(String name) throws IOException {
		String actualName = readString();
		if (!name.equals(actualName)) {
			throw new NameMismatchException("Read failed, requested name is [" + name + "] failed, found is ["
					+ actualName + "]");
		}
	}

	/**
	 * Integrity flags are stored as an INTEGRITY_FLAG tag followed by a bare string, with no name
	 * or null flag.
	 */
	void checkIntegrityFlag(String flag) throws IOException {
		checkType(Type.INTEGRITY_FLAG);
		final String actualFlag = readString();
		if (!flag.equals(actualFlag)) {
			throw new IntegrityCheckException("Requested integrity flag [" + flag + "] not found, value ["
					+ actualFlag + "] found instead");
		}
	}

	boolean readObjectNotNull() throws IOException {
		// The boolean is preceded by its own NOT_NULL_FLAG tag; when it is false no payload
		// follows.
		checkType(Type.NOT_NULL_FLAG);
		final boolean objectNotNull = readBoolean();
		return objectNotNull;
	}

	/**
	 * For writeInt("n", 5) the stream holds INTEGER ordinal 0, the string "n", NOT_NULL_FLAG
	 * ordinal 5, true and then 5; a stored null has the same prefix with false and nothing after.
	 */
	public Integer readInt(String name) throws IOException {
		checkType(Type.INTEGER);
		checkName(name);

		Integer res;

		final boolean objectNotNull = readObjectNotNull();
		if (objectNotNull) {
			res = readInt();
		}
		else {
			res = null;
		}
		return res;
	}

	public Long readLong(String name) throws IOException {
		checkType(Type.LONG);
		checkName(name);

		Long res;
		final boolean objectNotNull = readObjectNotNull();
		if (objectNotNull) {
			res = readLong();
		}
		else {
			res = null;
		}

		return res;
	}

	public String readString(String name) throws IOException {
		checkType(Type.STRING);
		checkName(name);

		String res;
		final boolean objectNotNull = readObjectNotNull();
		if (objectNotNull) {
			res = readString();
		}
		else {
			res = null;
		}
		return res;
	}

	public BigDecimal readDecimal(String name) throws IOException {
		checkType(Type.DECIMAL);
		checkName(name);

		BigDecimal res;
		final boolean objectNotNull = readObjectNotNull();
		if (objectNotNull) {
			// The writer stored BigDecimal.toString(), which new BigDecimal(String) parses back
			// with the same scale, so 1.50 stays 1.50.
			final String str = readString();
			res = new BigDecimal(str);
		}
		else {
			res = null;
		}
		return res;
	}

	public ID readId(String name) throws IOException {
		checkType(Type.ID);
		checkName(name);

		ID res;
		final boolean objectNotNull = readObjectNotNull();
		if (objectNotNull) {
			res = ID.fromString(readString());
		}
		else {
			res = null;
		}
		return res;
	}

	public Boolean readBoolean(String name) throws IOException {
		checkType(Type.BOOLEAN);
		checkName(name);

		Boolean res;
		final boolean objectNotNull = readObjectNotNull();
		if (objectNotNull) {
			res = readBoolean();
		}
		else {
			res = null;
		}
		return res;
	}

	public Float readFloat(String name) throws IOException {
		checkType(Type.FLOAT);
		checkName(name);

		Float res;
		final boolean objectNotNull = readObjectNotNull();
		if (objectNotNull) {
			res = readFloat();
		}
		else {
			res = null;
		}
		return res;
	}

	public byte[] readBytesArray(String name) throws IOException {
		checkType(Type.BYTE_ARRAY);
		checkName(name);

		byte[] res;
		final boolean objectNotNull = readObjectNotNull();
		if (objectNotNull) {
			// read array size
			final int arraySizeKb = readInt("bytelen");
			// Same 4096 limit as CacheWriter.writeBytes, so any array the writer accepted passes
			// here.
			if (arraySizeKb > 4096) {
				throw new IllegalStateException("Too large array size " + arraySizeKb);
			}

			// read array
			checkName("bytecontent");
			res = new byte[arraySizeKb];
			readBytes(res);
		}
		else {
			res = null;
		}
		return res;
	}

	public DateTime readDateTime(String name) throws IOException {
		checkType(Type.DATE_TIME);
		checkName(name);

		DateTime res;
		final boolean objectNotNull = readObjectNotNull();
		if (objectNotNull) {
			final long millis = readLong();
			// The instant comes back from epoch milliseconds; Joda's DateTime(long) uses the JVM
			// default time zone, not whatever zone the written value had.
			res = new DateTime(millis);
		}
		else {
			res = null;
		}
		return res;
	}

	/**
	 * Checks only the name and null flag; callers read the type tag themselves, since object,
	 * collection, enum and cacheable fields store their tag before the name.
	 */
	public boolean readObjectNotNull(String name) throws IOException {
		checkName(name);
		final boolean objectNotNull = readObjectNotNull();
		return objectNotNull;
	}

	public <T> T readObject(String name, CacheTypeAdapter<T> typeAdapter) throws Exception {
		checkType(Type.OBJECT);

		T res;
		final boolean objectNotNull = readObjectNotNull(name);
		if (objectNotNull) {
			// read object type integrity flag
			final String typeFlag = typeAdapter.getType().getSimpleName();
			checkIntegrityFlag(typeFlag);

			// read the object
			res = typeAdapter.readObject(this);

			// read object end integrity flag
			checkIntegrityFlag("endOfObject");
		}
		else {
			res = null;
		}
		return res;
	}

	/**
	 * Collection elements carry a type tag and null flag but no name or integrity flags, so null
	 * elements survive the round trip.
	 */
	private <T> T readCollectionObject(Type type, CacheTypeAdapter<T> typeAdapter) throws Exception {
		checkType(type);

		T res;
		final boolean objectNotNull = readObjectNotNull();
		if (objectNotNull) {
			// read the object
			res = typeAdapter.readObject(this);
		}
		else {
			res = null;
		}
		return res;
	}

	public <T> List<T> readList(String name, CacheTypeAdapter<T> typeAdapter) throws Exception {
		checkType(Type.LIST);

		final List<T> list;
		// The name is built from the field name and the adapter's class by listName, as the writer
		// does, so the adapter type must match the one used when writing.
		final boolean objectNotNull = readObjectNotNull(listName(name, typeAdapter.getType()));
		if (objectNotNull) {
			// The element count is a bare int, written without tag, name or null flag.
			final int size = readInt();
			list = new ArrayList<T>(size);
			for (int i = 0; i < size; i++) {
				final T element = readCollectionObject(Type.LIST_ITEM, typeAdapter);
				list.add(element);
			}
			// read object end integrity flag
			checkIntegrityFlag("endOfList");
		}
		else {
			list = null;
		}

		return list;
	}

	public <T> Set<T> readSet(String name, CacheTypeAdapter<T> typeAdapter) throws Exception {
		checkType(Type.SET);

		final Set<T> set;
		final boolean objectNotNull = readObjectNotNull(listName(name, typeAdapter.getType()));
		if (objectNotNull) {
			final int size = readInt();
			// Elements that are equal under equals collapse into one, so the set can end up
			// smaller than the stored count.
			set = new HashSet<T>(size);
			for (int i = 0; i < size; i++) {
				final T element = readCollectionObject(Type.SET_ITEM, typeAdapter);
				set.add(element);
			}
			// read object end integrity flag
			checkIntegrityFlag("endOfSet");
		}
		else {
			set = null;
		}

		return set;
	}

	public <K, V> Map<K, V> readMap(String name, CacheTypeAdapter<K> keyTypeAdapter, CacheTypeAdapter<V> valueTypeAdapter)
			throws Exception {
		checkType(Type.MAP);

		final Map<K, V> map;
		final boolean objectNotNull = readObjectNotNull(mapName(name, keyTypeAdapter.getType(),
				valueTypeAdapter.getType()));
		if (objectNotNull) {
			final int size = readInt();
			// Keys and values alternate in the stream; a repeated key keeps the value read last.
			map = new HashMap<K, V>();
			for (int i = 0; i < size; i++) {
				final K key = readCollectionObject(Type.MAP_KEY, keyTypeAdapter);
				final V value = readCollectionObject(Type.MAP_VALUE, valueTypeAdapter);
				map.put(key, value);
			}
			// read object end integrity flag
			checkIntegrityFlag("endOfMap");
		}
		else {
			map = null;
		}

		return map;
	}

	public <T extends Enum<T>> T readEnum(String name, Class<T> klazz) throws IOException {
		checkType(Type.ENUM);

		final T enuma;
		final boolean objectNotNull = readObjectNotNull(name);
		if (objectNotNull) {
			// read object name integrity flag
			final String enumName = klazz.getSimpleName();
			checkIntegrityFlag(enumName);

			// read ordinal
			int ordinal = readInt();
			// The ordinal indexes the current constant order, so reordering or inserting constants
			// changes what stored data maps to; an out-of-range ordinal throws
			// ArrayIndexOutOfBoundsException.
			enuma = klazz.getEnumConstants()[ordinal];
		}
		else {
			enuma = null;
		}
		return enuma;
	}

	public <T extends Cacheable> T readCacheable(String name, T object) throws Exception {
		checkType(Type.CACHEABLE);

		final T object1;
		final boolean objectNotNull = readObjectNotNull(name);
		if (objectNotNull) {
			// The caller's instance is filled in place and returned; on a false null flag it is
			// left untouched and null is returned.
			object.cacheRead(this);

			// read cacheable end flag
			checkName("end");

			object1 = object;
		}
		else {
			object1 = null;
		}

		return object1;
	}
}
