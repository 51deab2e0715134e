/*
 * Tests how CacheManager classifies a response's cache headers, how it computes expiredTime from
 * max-age or Expires, and how it stores, finds and drops entries. Requests act as keys by method,
 * current URL and body. The manager is a singleton, so each store test clears it first.
 */
package net.fensator.browser.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CacheManagerTest {

	/**
	 * Headers come as name/value pairs: an even index is a name and the next index is its value.
	 */
	private static HttpResponse resp(int code, String... headers) {
		HttpResponse r = new HttpResponse(code);
		for (int i = 0; i < headers.length; i += 2) {
			r.addHTTPHeaderField(headers[i], headers[i + 1]);
		}
		return r;
	}

	private static void assertExpiresIn(long ms, HttpResponse r) {
		// expiredTime is set before now is read, so the gap d is zero or negative. The check
		// allows up to five seconds of test time.
		long d = r.expiredTime - System.currentTimeMillis() - ms;
		assertTrue("off by " + d, d <= 0 && d > -5000);
	}

	@Test
	public void checkRespCacheRules() {
		assertEquals(CacheManager.UPDATE_NO_CACHE, CacheManager.checkRespCache(resp(200, "Pragma", "no-cache")));
		assertEquals(CacheManager.UPDATE_NO_CACHE, CacheManager.checkRespCache(resp(200, "Cache-Control", "no-cache")));
		assertEquals(CacheManager.UPDATE_MUST_REVALIDATE,
				CacheManager.checkRespCache(resp(200, "Cache-Control", "must-revalidate")));
		// An ETag with no max-age is enough to need revalidation.
		assertEquals(CacheManager.UPDATE_MUST_REVALIDATE, CacheManager.checkRespCache(resp(200, "ETag", "\"x\"")));
		assertEquals(CacheManager.UPDATE_NOT_MODIFY, CacheManager.checkRespCache(resp(304)));
		// Only the status differs from the max-age case below, so a 404 is not cached even when it
		// carries max-age.
		assertEquals(CacheManager.UPDATE_NO_CACHE, CacheManager.checkRespCache(resp(404, "Cache-Control", "max-age=60")));

		HttpResponse r = resp(200, "Cache-Control", "max-age=60");
		assertEquals(CacheManager.UPDATE_MAX_AGE_TIME, CacheManager.checkRespCache(r));
		assertExpiresIn(60000, r);

		r = resp(200, "Expires", "Sun, 06 Nov 2094 08:49:37 GMT");
		assertEquals(CacheManager.UPDATE_EXPIRES_TIME, CacheManager.checkRespCache(r));
		// The Expires date converted to milliseconds since the epoch.
		assertEquals(3939871777000L, r.expiredTime);
	}

	@Test
	public void maxAgeAfterOtherDirectivesAndLargeAndUnreadableExpires() {
		// max-age is found even after another directive with its own "=" value, and when other
		// directives follow it.
		HttpResponse r = resp(200, "Cache-Control", "stale-while-revalidate=30, max-age=60");
		CacheManager.checkRespCache(r);
		assertExpiresIn(60000, r);

		r = resp(200, "Cache-Control", "max-age=60, public");
		CacheManager.checkRespCache(r);
		assertExpiresIn(60000, r);

		r = resp(200, "Cache-Control", "max-age=2592000");
		CacheManager.checkRespCache(r);
		// 2592000 seconds times 1000 is 2592000000 ms, which is above Integer.MAX_VALUE
		// (2147483647), so the product must be computed as a long.
		assertExpiresIn(2592000000L, r);

		// An Expires value that is not a date, together with private, yields no caching rather
		// than an error.
		assertEquals(CacheManager.UPDATE_NO_CACHE,
				CacheManager.checkRespCache(resp(200, "Cache-Control", "private", "Expires", "-1")));
	}

	@Test
	public void putGetRemoveClear() {
		CacheManager cm = CacheManager.getInstance();
		cm.clearCache();
		HttpResponse r = resp(200);
		cm.putCache(new HttpRequest("http://www.a.com/x"), r);
		assertSame(r, cm.getCache(new HttpRequest("http://www.a.com/x")));
		assertNull(cm.getCache(new HttpRequest("http://www.a.com/y")));
		cm.removeCache(new HttpRequest("http://www.a.com/x"));
		assertNull(cm.getCache(new HttpRequest("http://www.a.com/x")));
		cm.putCache(new HttpRequest("http://www.a.com/x"), r);
		cm.clearCache();
		assertEquals(0, cm.size());
	}

	private static HttpRequest post(String url, String body) {
		HttpRequest req = new HttpRequest(url);
		req.httpMethod = "POST";
		if (body != null) {
			req.setHTTPBody(body.getBytes());
		}
		return req;
	}

	@Test
	public void requestKeysCompareMethodUrlAndBody() {
		CacheManager cm = CacheManager.getInstance();
		cm.clearCache();
		HttpResponse r = resp(200);
		cm.putCache(new HttpRequest("http://www.a.com/x"), r);
		HttpRequest moved = new HttpRequest("http://www.a.com/y");
		// The key follows the URL as it is after setURL, not the one passed to the constructor.
		moved.setURL("http://www.a.com/x");
		assertSame(r, cm.getCache(moved));

		cm.putCache(post("http://www.a.com/f", "a=1"), r);
		assertSame(r, cm.getCache(post("http://www.a.com/f", "a=1")));
		// The body takes part in equality, so a POST with a body never matches the same POST
		// without one.
		assertFalse(post("http://www.a.com/f", "a=1").equals(post("http://www.a.com/f", null)));
	}
}
