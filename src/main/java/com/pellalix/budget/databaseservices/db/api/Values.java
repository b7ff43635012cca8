/*
 * Collects named column values for building SQL statements, split into key columns that identify a
 * row and ordinary values to write. Names match case-insensitively throughout, and re-putting an
 * existing name overwrites its value in place, so the first-insertion order is kept.
 * makeWhereEquals must run before getWhereEquals or getWhereArgs. It snapshots the keys at that
 * moment, so keys added later appear only after another call. formatInsert writes keys then values
 * as columns and placeholders, while formatUpdate sets only non-key values and appends a WHERE
 * clause given by the caller.
 */
package com.pellalix.budget.databaseservices.db.api;

import android.content.ContentValues;

import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class Values {

	private final List<Item> keys = new LinkedList<Item>();
	private final List<Item> values = new LinkedList<Item>();

	private String whereEquals;
	private Object[] whereArgs;

	/**
	 * Item equality is by name ignoring case plus equal values, where two null values count as
	 * equal. Ordering is by name ignoring case, which is what isKeysEquals sorts by.
	 */
	private class Item implements Comparable<Item> {
		String name;
		Object value;

		@Override
		public int compareTo(Item another) {
			return name.compareToIgnoreCase(another.name);
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Item)) {
				return false;
			}

			Item item = (Item) o;

			if (!item.name.equalsIgnoreCase(name)) {
				return false;
			}

			if (value == null && item.value == null) {
				return true;
			}

			if (value != null && item.value != null) {
				return value.equals(item.value);
			}

			return false;
		}

		@Override
		public int hashCode() {
			// A null value contributes the hash of Integer 0, so hashing never dereferences null.
			Object obj = value != null ? value : Integer.valueOf(0);
			return name.hashCode() + obj.hashCode();
		}
	}

	public static final Values forId(ID id) {
		Values values = new Values();
		values.putKey("Id", id);
		return values;
	}

	/**
	 * Does a linear scan, so a name already present, in any letter case, keeps its position and
	 * only its value changes. A null name is rejected, but a null value is stored as is.
	 */
	private void putItem(List<Item> list, String name, Object value) {
		if (name == null) {
			throw new IllegalArgumentException("Key name can not be null");
		}

		for (Item item : list) {
			if (name.equalsIgnoreCase(item.name)) {
				item.value = value;
				return;
			}
		}

		Item item = new Item();
		item.name = name;
		item.value = value;
		list.add(item);
	}

	/**
	 * Copies only the key items into a fresh instance; ordinary values and any built WHERE state
	 * are left behind.
	 */
	public Values getOnlyKeyValues() {
		Values values = new Values();
		for (Item item : this.keys) {
			values.putKey(item.name, item.value);
		}
		return values;
	}

	/**
	 * Key values may never be null, so each key always contributes a real argument to the "= ?"
	 * clause built by makeWhereEquals.
	 */
	public void putKey(String key, Object value) {
		if (value == null) {
			throw new IllegalArgumentException("Null keys is unsupported");
		}
		putItem(keys, key, value);
	}

	public void put(String key, Object value) {
		putItem(this.values, key, value);
	}

	public boolean putIfNotNull(String key, Object value) {
		if (value != null) {
			put(key, value);
			return true;
		}
		return false;
	}

	/**
	 * Rejects values whose toString() is empty as well as null, for example an empty String.
	 */
	public void putNotNull(String key, Object value) {
		if (value == null || value.toString().length() == 0) {
			throw new IllegalArgumentException("Value [" + key + "] can not be null or empty");
		}

		putItem(values, key, value);
	}

	/**
	 * Example: keys Id=5 and Date=d give "Id = ? AND Date = ?" with args [5, d] in the same order.
	 * With no keys the result is an empty string and a zero-length array, which the getters
	 * accept.
	 */
	public void makeWhereEquals() {
		StringBuilder where = new StringBuilder();

		whereArgs = new Object[keys.size()];

		int i = 0;
		for (Item item : keys) {
			if (i > 0) {
				where.append(" AND ");
			}
			where.append(item.name);
			where.append(" = ?");

			whereArgs[i] = item.value;

			i++;
		}

		whereEquals = where.toString();
	}

	public String getWhereEquals() {
		if (whereEquals == null) {
			throw new IllegalStateException("Call makeWhereEquals() first");
		}

		return whereEquals;
	}

	public Object[] getWhereArgs() {
		if (whereArgs == null) {
			throw new IllegalStateException("Call makeWhereEquals() first");
		}

		return whereArgs;
	}

	/**
	 * Looks in keys first, then values. A key is never null, so a null from the keys means absent;
	 * a value stored as null looks the same as a missing name.
	 */
	public Object get(String key) {
		Object value = get(key, this.keys);
		if (value != null) {
			return value;
		} else {
			return get(key, this.values);
		}
	}

	private Object get(String key, List<Item> list) {
		for (Item item : list) {
			if (item.name.equalsIgnoreCase(key)) {
				return item.value;
			}
		}
		return null;
	}

	/**
	 * Maps each supported Java type to a ContentValues entry: Boolean becomes 1 or 0, DateTime
	 * becomes epoch millis, and ID, LocalDate, BigDecimal and DeviceId become their string form.
	 * Null goes through putNull and counts as handled, so the error message never calls getClass
	 * on null; any other type throws.
	 */
	private void fillContentValues(ContentValues cv, String key, Object object) {
		boolean found = false;

		if (object == null) {
			cv.putNull(key);
			found = true;
		}

		if (object instanceof Integer) {
			cv.put(key, (Integer) object);
			found = true;
		}

		if (object instanceof String) {
			cv.put(key, (String) object);
			found = true;
		}

		if (object instanceof ID) {
			cv.put(key, object.toString());
			found = true;
		}

		if (object instanceof DateTime) {
			cv.put(key, ((DateTime) object).getMillis());
			found = true;
		}

		if (object instanceof LocalDate) {
			cv.put(key, ((LocalDate) object).toString());
			found = true;
		}

		if (object instanceof Long) {
			cv.put(key, (Long) object);
			found = true;
		}

		if (object instanceof Boolean) {
			cv.put(key, ((Boolean) object) ? 1 : 0);
			found = true;
		}

		if (object instanceof Float) {
			cv.put(key, (Float) object);
			found = true;
		}

		if (object instanceof Double) {
			cv.put(key, (Double) object);
			found = true;
		}

		if (object instanceof BigDecimal) {
			cv.put(key, object.toString());
			found = true;
		}

		if (object instanceof DeviceId) {
			cv.put(key, object.toString());
			found = true;
		}

		if (!found) {
			throw new IllegalArgumentException("Type is unsupported " + object.getClass());
		}
	}

	/**
	 * Sorts copies so insertion order doesn't matter, e.g. {Id=1, Day=2} equals {day=2, ID=1}. Two
	 * empty key sets compare as not equal.
	 */
	public boolean isKeysEquals(Values other) {

		List<Item> thisKeys = new ArrayList<Values.Item>(this.keys);
		List<Item> otherKeys = new ArrayList<Values.Item>(other.keys);

		if (thisKeys.size() != otherKeys.size()) {
			return false;
		}

		Collections.sort(thisKeys);
		Collections.sort(otherKeys);

		if (thisKeys.size() > 0) {
			return thisKeys.equals(otherKeys);
		}

		return false;
	}

	/**
	 * Example: key Id and value Name on table T give "INSERT INTO T ( Id, Name ) VALUES ( ?, ?)"
	 * with args [id, name]. Columns and arguments come from the same combined list, so they stay
	 * aligned.
	 */
	QuerySpec formatInsert(String table) {
		StringBuilder query = new StringBuilder();
		query.append("INSERT INTO ").append(table).append(" ( ");

		List<Item> items = new LinkedList<Values.Item>();
		List<Object> args = new LinkedList<Object>();

		items.addAll(this.keys);
		items.addAll(this.values);

		boolean first = true;

		for (Item item : items) {
			if (first) {
				first = false;
			} else {
				query.append(", ");
			}

			query.append(item.name);
		}

		query.append(" ) VALUES ( ");

		first = true;

		for (Item item : items) {
			if (first) {
				first = false;
			} else {
				query.append(", ");
			}

			query.append("?");
			args.add(item.value);
		}

		query.append(")");

		return new QuerySpec(query.toString(), args.toArray());
	}

	/**
	 * Only non-key values go into SET. The arguments are the SET values followed by whereArgs,
	 * matching placeholder order. When whereEquals is null, no WHERE is added and whereArgs is
	 * ignored.
	 */
	QuerySpec formatUpdate(String table, String whereEquals, Object... whereArgs) {
		StringBuilder query = new StringBuilder();
		query.append("UPDATE ").append(table).append(" SET ");

		List<Object> args = new LinkedList<Object>();

		boolean first = true;

		for (Item item : this.values) {
			if (first) {
				first = false;
			} else {
				query.append(", ");
			}

			query.append(item.name);
			query.append("=?");
			args.add(item.value);
		}

		if (whereEquals != null) {
			query.append(" WHERE ").append(whereEquals);

			for (Object val : whereArgs) {
				args.add(val);
			}
		}

		return new QuerySpec(query.toString(), args.toArray());
	}

}
