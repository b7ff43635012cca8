package com.pellalix.budget.core.id;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each ID is a pair of a Unix second and a counter. The counter is 0 for the first ID in a new
 * second and rises by one for each further ID in that second.
 */
final class GeneratorImpl implements ID.Generator {
	private static final long currentTimestamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * The counter is shared by every generator in the process, so two generators never give the
	 * same ID in one second. lastTime starts at the second the class is loaded, so the first ID
	 * generated in that same second gets index 1, not 0.
	 */
	private static final AtomicLong nextIndex = new AtomicLong(0);
	private static final AtomicLong lastTime = new AtomicLong(currentTimestamp());
	private static final Lock lock = new ReentrantLock();
	private final DeviceId deviceId;

	GeneratorImpl(DeviceId deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public ID generateId() {
		// The lock makes the compare, the reset or increment, and the lastTime update one step.
		// The atomics alone would let two threads get the same index.
		lock.lock();
		final long time;
		final long index;
		try {
			time = currentTimestamp();
			if (time == lastTime.longValue()) {
				nextIndex.incrementAndGet();
			} else {
				nextIndex.set(0);
			}
			index = nextIndex.get();
			lastTime.set(time);
		} finally {
			lock.unlock();
		}
		ID id = new ID(time, index, deviceId);
		ID.checkFormat(id.getValue());
		return id;
	}

}
