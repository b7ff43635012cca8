/*
 * Represents an identifier as four lowercase hex fields joined by dashes,
 * time-index-devicePart1-devicePart2, each 1 to 16 characters long, and converts between that text
 * and its parts. formatLong and parseLong map a signed long to and from its unsigned 64-bit hex
 * form, so negative values survive the round trip. checkFormat guards both parsing and generation,
 * while equals, hashCode and compareTo all work on the joined string. Static generateId delegates
 * to a shared default generator that throws until initialize installs a GeneratorImpl bound to a
 * DeviceId.
 */
package com.pellalix.budget.core.id;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Implementation of UUIDs and some fabric methods with this type
 * 
 */
public final class ID implements Comparable<ID>, Serializable {
	public static final long serialVersionUID = 238764234782346L;

	public static final Generator newGenerator(DeviceId deviceId) {
		return new GeneratorImpl(deviceId);
	}

	/**
	 * 2^64, added to negative values in formatLong and subtracted from values above MAX_LONG in
	 * parseLong.
	 */
	private static final BigInteger MAX_64_BITS = new BigInteger("10000000000000000", 16);
	private static final BigInteger MAX_LONG = BigInteger.valueOf(Long.MAX_VALUE);

	/**
	 * Example: -1 becomes 2^64 - 1, printed as ffffffffffffffff, while 255 prints as ff. The
	 * output has no sign and no leading zeros, so it is at most 16 characters.
	 */
	static final String formatLong(long value) {
		BigInteger bigValue;
		if (value < 0) {
			BigInteger signedValue = BigInteger.valueOf(value);
			bigValue = MAX_64_BITS.add(signedValue);
		} else {
			bigValue = BigInteger.valueOf(value);
		}
		return bigValue.toString(16);
	}

	/**
	 * Reverses formatLong: ffffffffffffffff is above MAX_LONG, so 2^64 is subtracted and -1 comes
	 * back; values up to 7fffffffffffffff are returned unchanged.
	 */
	public static final long parseLong(String hexValue) {
		BigInteger longValue = new BigInteger(hexValue, 16);
		if (longValue.compareTo(MAX_LONG) > 0) {
			longValue = longValue.subtract(MAX_64_BITS);
			return longValue.longValue();
		} else {
			return longValue.longValue();
		}
	}

	/**
	 * Counts hex characters per dash-separated field; more than three dashes, any character
	 * outside 0-9 and a-f (uppercase included), or a field with zero or more than 16 characters
	 * throws. Fewer than three dashes also fail, since the unused counters stay 0. Example: a--b-c
	 * fails on its empty second field.
	 */
	static final void checkFormat(String value) throws IllegalArgumentException {
		int[] parts = new int[] { 0, 0, 0, 0 };
		int currentPartIndex = 0;
		char[] chars = value.toCharArray();
		for (char c : chars) {
			switch (c) {
			case '-':
				currentPartIndex++;
				if (currentPartIndex > 3) {
					throw new IllegalArgumentException("Illegal format for id [" + value + "]");
				}
				break;
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				parts[currentPartIndex]++;
				break;
			default:
				switch (c) {
				case 'a':
				case 'b':
				case 'c':
				case 'd':
				case 'e':
				case 'f':
					parts[currentPartIndex]++;
					break;
				default:
					throw new IllegalArgumentException("Illegal format for id [" + value + "]");
				}
			}
		}
		for (int l : parts) {
			if (l == 0 || l > 16) {
				throw new IllegalArgumentException("Illegal format for id [" + value + "]");
			}
		}
	}

	private static Generator defaultGenerator = new NoGenerator();

	/**
	 * Call this method after DeviceId is generated or loaded
	 * 
	 * @param deviceId
	 *            - random device id
	 */
	public static final void initialize(DeviceId deviceId) {
		// Replaces the shared generator for every later static generateId call; calling it again
		// switches to the new device.
		defaultGenerator = newGenerator(deviceId);
	}

	/**
	 * Build ID from string
	 * 
	 * @param value
	 *            - value to build ID from
	 * @return ID object
	 */
	public static final ID fromString(String value) {
		// checkFormat has ensured exactly three dashes, so all three indexOf results below are
		// found.
		checkFormat(value);
		final int index1 = value.indexOf('-');
		final int index2 = value.indexOf('-', index1 + 1);
		final int index3 = value.indexOf('-', index2 + 1);
		String timeHex = value.substring(0, index1);
		String indexHex = value.substring(index1 + 1, index2);
		String deviceIdPart1 = value.substring(index2 + 1, index3);
		String deviceIdPart2 = value.substring(index3 + 1);
		DeviceId deviceId = DeviceId.fromValues(deviceIdPart1, deviceIdPart2);
		return new ID(parseLong(timeHex), parseLong(indexHex), deviceId);
	}

	/**
	 * Generates a new ID with the default generator
	 * 
	 * @return new ID
	 */
	public static final ID generateId() {
		return defaultGenerator.generateId();
	}

	private final long time;
	private final DeviceId deviceId;
	private final String indexHex;
	private final String value;

	ID(long time, long index, DeviceId deviceId) {
		this.time = time;
		this.deviceId = deviceId;
		String timeHex = formatLong(time);
		this.indexHex = formatLong(index);
		// Capacity 67 fits the longest valid value: four 16-character fields and three dashes.
		StringBuilder value = new StringBuilder(16 + 16 + 16 + 16 + 3);
		value.append(timeHex);
		value.append('-');
		value.append(this.indexHex);
		value.append('-');
		value.append(deviceId.getFirstPart());
		value.append('-');
		value.append(deviceId.getSecondPart());
		this.value = value.toString();
	}

	public long getTime() {
		return this.time;
	}

	public String getIndex() {
		return indexHex;
	}

	public String getValue() {
		return value;
	}

	public DeviceId getDeviceId() {
		return deviceId;
	}

	@Override
	public String toString() {
		return value;
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ID) {
			return ((ID) obj).value.equals(value);
		}
		return false;
	}

	@Override
	public int compareTo(ID another) {
		// Orders by text, not by number: time 0x10 sorts before 0x9 because '1' precedes '9'.
		return value.compareTo(another.value);
	}

	public static interface Generator {
		public ID generateId();
	}

	/**
	 * Declared after MAX_64_BITS and MAX_LONG so those are already set when parseLong runs during
	 * class initialisation. Under compareTo, MIN sorts at or below and MAX at or above every valid
	 * ID; MAX's time and index parse to -1.
	 */
	public static final ID MIN = fromString("0-0-0-0");
	public static final ID MAX = fromString("ffffffffffffffff-ffffffffffffffff-ffffffffffffffff-ffffffffffffffff");

	private static final class NoGenerator implements Generator {
		@Override
		public ID generateId() {
			// Reached by every generateId call until initialize is called.
			throw new IllegalStateException("ID not initialized");
		}

	}

}
