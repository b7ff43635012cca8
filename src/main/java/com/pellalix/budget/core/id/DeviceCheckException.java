package com.pellalix.budget.core.id;

/**
 * Occurs when you use some id that was not generated on this device <br/>
 *
 */
public class DeviceCheckException extends RuntimeException {

	/**
	 * Package-private, so only code in this package creates it, as
	 * DeviceId.checkIsGeneratedIdFromThisDevice does.
	 */
	DeviceCheckException(DeviceId deviceId, ID id) {
		super("Generated id [" + id + "] is not match yur device id [" + deviceId + "]");
	}

}
