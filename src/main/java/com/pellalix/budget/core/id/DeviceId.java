package com.pellalix.budget.core.id;

import java.io.Serializable;

/**
 * Special random device id for generating ID's<br/>
 * <br/>
 * You must start using this library with generate this id and init id generator, after that you can use ID class<br/>
 *
 * type specific: {@link com.pellalix.budget.core.id.DeviceId.Generator}, this is interface to generating this not equal
 * over all devices
 * 
 */
public final class DeviceId implements Serializable {
	public static final long serialVersionUID = 12982369781396219L;
	private final String firstPart;
	private final String secondPart;
	private final String value;

	/**
	 * Simple interface for generate random device id
	 */
	public static interface Generator {
		public DeviceId generateDeviceId();
	}

	/**
	 * Create device id object from string
	 * 
	 * @param value
	 *            - value to get parts from
	 * @return device id
	 */
	public static final DeviceId fromString(String value) {
		// Splits at the first '-'. With no '-', index is -1 and substring throws
		// StringIndexOutOfBoundsException. Any further dashes stay in the second part, which
		// checkPart then rejects.
		final int index = value.indexOf('-');
		String part1 = value.substring(0, index);
		String part2 = value.substring(part1.length() + 1);
		return fromValues(part1, part2);
	}

	public static final DeviceId fromValues(long part1, long part2) {
		// Negative parts become 64-bit two's-complement hex. For example, -1 becomes
		// "ffffffffffffffff" and 255 becomes "ff".
		return fromValues(ID.formatLong(part1), ID.formatLong(part2));
	}

	/**
	 * Build device id from two parts
	 * 
	 * @param firstPart
	 *            - first part of device id
	 * @param secondPart
	 *            - second part of device id
	 * @return new device id object
	 */
	public static final DeviceId fromValues(String firstPart, String secondPart) {
		checkPart(firstPart);
		checkPart(secondPart);
		return new DeviceId(firstPart, secondPart);
	}

	/**
	 * Allows at most 16 characters, and only digits and lowercase a-f, so uppercase hex is
	 * rejected. An empty part passes here, but ID.checkFormat rejects one.
	 */
	private static final void checkPart(String value) {
		if (value.length() > 16) {
			throw new IllegalArgumentException("firstPart must be 16 chars length");
		}
		char[] chars = value.toCharArray();
		for (char c : chars) {
			switch (c) {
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
				break;
			default:
				switch (c) {
				case 'a':
				case 'b':
				case 'c':
				case 'd':
				case 'e':
				case 'f':
					break;
				default:
					throw new IllegalArgumentException("Illegal format for part [" + value + "]");
				}
			}
		}
	}

	private static Generator generator;

	private DeviceId(String firstPart, String secondPart) {
		this.firstPart = firstPart;
		this.secondPart = secondPart;
		this.value = firstPart + "-" + secondPart;
	}

	public String getValue() {
		return value;
	}

	String getFirstPart() {
		return firstPart;
	}

	String getSecondPart() {
		return secondPart;
	}

	public boolean isGeneratedIdFromThisDevice(ID id) {
		// Compares the stored strings, not numbers, so parts "0" and "00" count as different
		// devices.
		return id.getDeviceId().equals(this);
	}

	@Override
	public String toString() {
		return firstPart + "-" + secondPart;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DeviceId) {
			DeviceId id = (DeviceId) o;
			return id.value.equals(this.value);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	public void checkIsGeneratedIdFromThisDevice(ID id) throws DeviceCheckException {
		if (!isGeneratedIdFromThisDevice(id)) {
			throw new DeviceCheckException(this, id);
		}
	}

}
