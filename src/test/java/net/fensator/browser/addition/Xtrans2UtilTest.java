/*
 * Checks that addServerPrefix puts the configured server in front of the target, keeping its
 * scheme, host, port and query, and that removeServerPrefix restores the exact target.
 */
package net.fensator.browser.addition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Xtrans2UtilTest {

	@Test
	public void prefixAndBack() {
		// The server is a static field, so setting it here affects any other code that reads it.
		Xtrans2Util.server = "http://localhost:9000/t/";
		String p = Xtrans2Util.addServerPrefix("http://www.a.com/p?q=1");
		assertEquals("http://localhost:9000/t/httpecd_csswww.a.com/p?q=1", p);
		assertEquals("http://www.a.com/p?q=1", Xtrans2Util.removeServerPrefix(p));

		p = Xtrans2Util.addServerPrefix("https://www.a.com:8443/p");
		assertEquals("http://localhost:9000/t/httpsecd_csswww.a.com:8443/p", p);
		assertEquals("https://www.a.com:8443/p", Xtrans2Util.removeServerPrefix(p));
	}
}
