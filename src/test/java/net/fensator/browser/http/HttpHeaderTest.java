/*
 * Tests that HttpHeader matches names without regard to case, keeps repeated values in the order
 * added, and that setHeader replaces and removeHeader deletes every value of a name.
 */
package net.fensator.browser.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HttpHeaderTest {

	@Test
	public void multimapIgnoresCase() {
		HttpHeader h = new HttpHeader();
		h.addHeader("Set-Cookie", "a=1");
		h.addHeader("Host", "a.com");
		h.addHeader("SET-COOKIE", "b=2");
		h.addHeader("X-1", "1");
		assertEquals("a.com", h.getHeaderByKey("HOST"));
		assertArrayEquals(new String[] { "a=1", "b=2" }, h.getHeadersByKey("set-cookie"));

		h.setHeader("host", "b.com");
		assertArrayEquals(new String[] { "b.com" }, h.getHeadersByKey("Host"));

		h.removeHeader("Set-Cookie");
		assertNull(h.getHeaderByKey("set-cookie"));
		// Only Host and X-1 remain after both Set-Cookie values go.
		assertEquals(2, h.size());
		// Names are reported in lower case.
		assertEquals("x-1", h.getHeaderName(1));
	}
}
