/*
 * Tests the CookieManager singleton: Set-Cookie lines are stored against a URL and returned for
 * later URLs by host, domain and path. It also checks removal by a past Expires, the handling of
 * blank lines, and a save, clear and load round trip.
 */
package net.fensator.browser.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;

public class CookieManagerTest {

	private final CookieManager cm = CookieManager.getInstance();

	@Before
	public void clear() {
		cm.clear();
	}

	/**
	 * Returns null for no cookies, the single cookie's text, or "N cookies" so that counts can be
	 * asserted.
	 */
	private String cookies(String url) {
		Cookie[] cs = cm.getCookies(URL.parseString(url));
		return cs == null ? null : cs.length == 1 ? cs[0].toString() : cs.length + " cookies";
	}

	@Test
	public void setThenGetByHostDomainAndPath() {
		cm.setCookie(URL.parseString("http://www.example.com/"), "id=7; HttpOnly");
		// A cookie with no Domain stays on its own host, and HttpOnly does not appear in its text.
		assertEquals("id=7", cookies("http://www.example.com/any"));
		assertNull(cookies("http://other.example.com/"));

		cm.clear();
		cm.setCookie(URL.parseString("http://www.example.com/"), "d=1; Domain=.example.com");
		assertEquals("d=1", cookies("http://shop.example.com/"));

		cm.clear();
		cm.setCookie(URL.parseString("http://www.example.com/"), "e=1; Domain=example.com");
		cm.setCookie(URL.parseString("http://www.example.com/"), "h=1; Domain=www.example.com");
		assertEquals("e=1", cookies("http://shop.example.com/"));
		assertEquals("2 cookies", cookies("http://www.example.com/"));

		cm.clear();
		cm.setCookie(URL.parseString("http://www.example.com/shop/cart"), "p=2; Path=/shop");
		// Path=/shop covers /shop/item but not the site root.
		assertEquals("p=2", cookies("http://www.example.com/shop/item"));
		assertNull(cookies("http://www.example.com/"));
	}

	@Test
	public void pastExpiresRemovesAndBlankIsIgnored() {
		URL u = URL.parseString("http://www.example.com/");
		cm.setCookie(u, "a=1");
		cm.setCookie(u, "   ");
		assertEquals("a=1", cookies("http://www.example.com/"));
		// The same name with a past Expires deletes the stored a=1 rather than adding a second
		// entry.
		cm.setCookie(u, "a=2; Expires=Sun, 06 Nov 1994 08:49:37 GMT");
		assertNull(cookies("http://www.example.com/"));
	}

	@Test
	public void saveClearLoad() {
		cm.setCookie(URL.parseString("http://www.example.com/"), "a=1");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		cm.save(out);
		cm.clear();
		assertNull(cookies("http://www.example.com/"));
		cm.load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("a=1", cookies("http://www.example.com/"));
	}
}
