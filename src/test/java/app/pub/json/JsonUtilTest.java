/*
 * Checks that JsonUtil turns a JSON array of objects into a list of maps, one per object, keeping
 * value types in formatJson2Map and turning values into strings in formatJson2HashMap.
 */
package app.pub.json;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonUtilTest {

	@Test
	public void rowsOfAJsonArray() {
		List<Map<String, Object>> rows = JsonUtil.formatJson2Map("[{\"a\":1,\"b\":\"x\"},{\"a\":2}]");
		assertEquals(2, rows.size());
		assertEquals(1, rows.get(0).get("a"));
		assertEquals("x", rows.get(0).get("b"));
		// Spaces around a key are trimmed, so " c " is stored as c.
		assertEquals("{\"c\":3}", JsonUtil.formatJson2Map("[{\" c \":3}]").get(0).toString());
		assertEquals("3", JsonUtil.formatJson2HashMap("[{\" c \":3}]").get(0).get("c"));
		List<HashMap<String, String>> strings = JsonUtil.formatJson2HashMap("[{\"a\":1,\"b\":\"x\"},{\"a\":2}]");
		assertEquals("1", strings.get(0).get("a"));
		assertEquals("2", strings.get(1).get("a"));
		assertTrue(JsonUtil.formatJson2Map("[]").isEmpty());
		// Input that is not JSON gives an empty list rather than an exception.
		assertTrue(JsonUtil.formatJson2HashMap("not json").isEmpty());
	}
}
