/*
 * Checks that the map from ConcurrentMapFactory.newConcurrentMap stores and returns an entry, and
 * throws NullPointerException for a null key and for a null value.
 */
package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Map;

import org.junit.Test;

public class ConcurrentMapFactoryTest {
	@Test
	@SuppressWarnings("unchecked")
	public void mapHoldsEntriesAndRefusesNulls() {
		Map<String, Integer> map = ConcurrentMapFactory.newConcurrentMap(4);
		map.put("a", 1);
		assertEquals(Integer.valueOf(1), map.get("a"));
		assertThrows(NullPointerException.class, () -> map.put(null, 2));
		assertThrows(NullPointerException.class, () -> map.put("b", null));
	}
}
