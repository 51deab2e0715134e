package net.fensator.browser.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class URLTest {

	@Test
	public void parseString() {
		URL u = URL.parseString("http://www.a.com:8080/p/q.html?x=1#frag");
		assertEquals("http", u.protocol);
		assertEquals("www.a.com", u.host);
		assertEquals(8080, u.port);
		assertEquals("/p/q.html", u.path);
		assertEquals("x=1", u.query);
		assertEquals("#frag", u.fragment);

		u = URL.parseString("www.a.com/index.html");
		assertEquals("http", u.protocol);
		assertEquals("www.a.com", u.host);
		assertEquals(80, u.port);
		assertEquals("/index.html", u.path);

		u = URL.parseString("https://www.a.com/");
		assertEquals("https", u.protocol);
		assertEquals(443, u.port);
	}

	@Test
	public void isIP() {
		assertTrue(URL.isIP("127.0.0.1"));
		assertFalse(URL.isIP("www.a.com"));
	}
}
