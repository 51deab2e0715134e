/*
 * Tests URL parsing into protocol, host, port, path, query and fragment with default values, IP
 * detection, and resolving relative references against a base URL.
 */
package net.fensator.browser.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

		// With no scheme, http and port 80 are assumed.
		u = URL.parseString("www.a.com/index.html");
		assertEquals("http", u.protocol);
		assertEquals("www.a.com", u.host);
		assertEquals(80, u.port);
		assertEquals("/index.html", u.path);

		u = URL.parseString("https://www.a.com/");
		assertEquals("https", u.protocol);
		assertEquals(443, u.port);

		// A query can start right after the host; the path then defaults to "/", and a "/" inside
		// the query does not end the host.
		u = URL.parseString("http://a.com?x=/y");
		assertEquals("a.com", u.host);
		assertEquals("/", u.path);
		assertEquals("x=/y", u.query);

		// The fragment keeps its "#" and takes everything after it, including "/" and "?".
		u = URL.parseString("http://a.com#s/1?t");
		assertEquals("a.com", u.host);
		assertEquals("/", u.path);
		assertNull(u.query);
		assertEquals("#s/1?t", u.fragment);

		// An empty port after the colon falls back to the scheme default.
		u = URL.parseString("https://a.com:/p");
		assertEquals("a.com", u.host);
		assertEquals(443, u.port);
	}

	@Test
	public void isIP() {
		assertTrue(URL.isIP("127.0.0.1"));
		assertFalse(URL.isIP("www.a.com"));
	}

	@Test
	public void regularize() {
		String base = "http://www.a.com/dir/page.html?x=1#f";
		String[][] cases = {
				{ "http://b.com/x", "http://b.com/x" },
				{ "//cdn.b.com/y.js", "http://cdn.b.com/y.js" },
				{ "/root.css", "http://www.a.com/root.css" },
				{ "img/p.png", "http://www.a.com/dir/img/p.png" },
				{ "./same.html", "http://www.a.com/dir/same.html" },
				{ "../up.html", "http://www.a.com/up.html" },
				{ "../../up.html", "http://www.a.com/up.html" },
				{ "?y=2", "http://www.a.com/dir/page.html?y=2" },
				{ "#top", "http://www.a.com/dir/page.html?x=1#top" },
				{ "a.cgi?u=http://b.com/", "http://www.a.com/dir/a.cgi?u=http://b.com/" } };
		for (int i = 0; i < cases.length; i++) {
			assertEquals(cases[i][1], URL.regularize(base, cases[i][0]).toString());
		}
		assertEquals("http://localhost:8080/a/c", URL.regularize("http://localhost:8080/a/b", "c").toString());
		assertEquals("https://s.com/c", URL.regularize("https://s.com/a/b", "/c").toString());
		// A null base or a null reference gives null.
		assertNull(URL.regularize(base, null));
		assertNull(URL.regularize(null, "x"));
	}
}
