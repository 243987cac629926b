/*
 * Supplies a static helper that returns an empty ConcurrentHashMap presized to the requested
 * capacity.
 */
package app.io;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates concurrent maps.
 */
public abstract class ConcurrentMapFactory {
	public static final Map newConcurrentMap(int initialCapacity) {
		// A negative capacity makes this constructor throw IllegalArgumentException.
		return new ConcurrentHashMap(initialCapacity);
	}
}
