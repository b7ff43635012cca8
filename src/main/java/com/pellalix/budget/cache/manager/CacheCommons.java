/*
 * Shared base for reader and writer: a type-tag enum stored in the stream by ordinal, plus the
 * naming rules for collection fields.
 */
package com.pellalix.budget.cache.manager;

class CacheCommons {
	enum Type {
		// 0
		INTEGER,
		// 1
		LONG,
		// 2
		ID,
		// 3
		STRING,
		// 4
		DECIMAL,
		// 5
		NOT_NULL_FLAG,
		// 6
		BOOLEAN,
		// 7
		FLOAT,

		// 8
		LIST,
		// 9
		SET,
		// 10
		MAP,

		// 11
		CACHEABLE,
		// 12
		BYTE_ARRAY,
		// 13
		DATE_TIME,
		// 14
		ENUM,

		// 15
		OBJECT,
		// 16
		INTEGRITY_FLAG,

		// 17
		LIST_ITEM,
		// 18
		SET_ITEM,
		// 19
		MAP_KEY,
		// 20
		MAP_VALUE
	};

	/**
	 * Decodes a stored tag by index, so reordering or inserting Type constants changes the meaning
	 * of existing data; an unknown index throws ArrayIndexOutOfBoundsException.
	 */
	static final Type types[] = Type.values();

	String listName(String name, Class<?> type) {
		return name + "/List" + type.getSimpleName() + ">";
	}

	String mapName(String name, Class<?> keyType, Class<?> valueType) {
		return name + "/Map<" + keyType.getSimpleName() + "," + valueType.getSimpleName() + ">";
	}

}
