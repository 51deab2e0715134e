/*
 * Integration tests of DefaultHttpClient against an embedded JDK HttpServer on a free loopback
 * port. Each path triggers one server behaviour: a cookie, Last-Modified with a 304 reply, a
 * redirect, a 404, or a body that breaks off. The handler records per path the request headers,
 * the method and body, and a hit count, which the tests assert on. Cookies, the response cache and
 * the hit counts are cleared before each test.
 */
package net.fensator.browser.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fensator.browser.util.StreamUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

public class DefaultHttpClientTest {

	private static HttpServer server;
	private static String base;
	/**
	 * The handler runs on server threads, so the records it writes are kept in concurrent maps.
	 */
	private static final Map<String, Headers> seen = new ConcurrentHashMap<String, Headers>();
	private static final Map<String, String> bodies = new ConcurrentHashMap<String, String>();
	private static final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
	private final DefaultHttpClient client = new DefaultHttpClient();

	@BeforeClass
	public static void start() throws IOException {
		// Port 0 lets the OS choose a free port, which base records after the start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String p = ex.getRequestURI().getPath();
			seen.put(p, ex.getRequestHeaders());
			hits.merge(p, 1, Integer::sum);
			bodies.put(p, ex.getRequestMethod() + " " + new String(StreamUtil.readStream(ex.getRequestBody()), "UTF-8"));
			Headers h = ex.getResponseHeaders();
			h.set("Content-Type", "text/plain");
			int code = 200;
			if (p.equals("/page")) {
				h.set("Set-Cookie", "s=1");
			} else if (p.equals("/lm")) {
				h.set("Last-Modified", "Sun, 06 Nov 1994 08:49:37 GMT");
				// The server answers 304 to any request carrying If-Modified-Since, whatever its
				// date.
				code = ex.getRequestHeaders().containsKey("If-Modified-Since") ? 304 : 200;
			} else if (p.equals("/redir")) {
				h.set("Location", "/page");
				code = 302;
			} else if (p.equals("/missing")) {
				code = 404;
			} else if (p.equals("/broken")) {
				// A length of 0 makes the JDK server send a chunked body. Throwing after a partial
				// write leaves that body with no end.
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write("part".getBytes("UTF-8"));
				ex.getResponseBody().flush();
				throw new IOException("cut off");
			}
			byte[] b = ("body of " + p).getBytes("UTF-8");
			// A length of -1 means no body, as a 304 requires.
			ex.sendResponseHeaders(code, code == 304 ? -1 : b.length);
			if (code != 304) {
				ex.getResponseBody().write(b);
			}
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Before
	public void clear() {
		CookieManager.getInstance().clear();
		CacheManager.getInstance().clearCache();
		hits.clear();
	}

	private HttpResponse get(String path) {
		return client.process(new HttpRequest(base + path));
	}

	@Test
	public void getSendsBrowserHeadersAndCookies() throws Exception {
		HttpResponse r = get("/page");
		assertEquals(200, r.statCode);
		assertEquals("OK", r.statMessage);
		assertEquals("text/plain", r.contentType);
		assertEquals("body of /page", new String(r.getHTTPBody(), "UTF-8"));
		// The client advertises gzip on every request.
		assertEquals("gzip", seen.get("/page").getFirst("Accept-Encoding"));

		get("/next");
		// The s=1 set by /page is sent back on the next request to the same host.
		assertEquals("s=1;", seen.get("/next").getFirst("Cookie"));
	}

	@Test
	public void pageWithoutCacheHeadersIsFetchedOnce() {
		HttpResponse r = get("/once");
		// A response with no cache headers is reused as the same object without a second hit.
		assertSame(r, get("/once"));
		assertEquals(Integer.valueOf(1), hits.get("/once"));
	}

	@Test
	public void lastModifiedIsRevalidated() {
		HttpResponse r = get("/lm");
		// The second request revalidates with the stored Last-Modified. The 304 reply returns the
		// cached object, and the server is hit twice.
		assertSame(r, get("/lm"));
		assertEquals("Sun, 06 Nov 1994 08:49:37 GMT", seen.get("/lm").getFirst("If-Modified-Since"));
		assertEquals(Integer.valueOf(2), hits.get("/lm"));
	}

	@Test
	public void postWithNoCache() {
		HttpRequest req = new HttpRequest(base + "/post");
		req.httpMethod = "POST";
		req.setHTTPBody("a=1".getBytes());
		// FLAG_NOCACHE keeps the response out of the cache, while the body is still sent.
		req.reqFlags = HttpRequest.FLAG_NOCACHE;
		assertEquals(200, client.process(req).statCode);
		assertEquals("POST a=1", bodies.get("/post"));
		assertNull(CacheManager.getInstance().getCache(req));
	}

	@Test
	public void processForInputLeavesTheStreamOpen() throws Exception {
		HttpResponse r = client.processForInput(new HttpRequest(base + "/stream"));
		// processForInput leaves the body unread, so getHTTPBody is null and the data comes from
		// the live stream.
		assertNull(r.getHTTPBody());
		InputStream in = r.getInputStream();
		byte[] b = new byte[7];
		new DataInputStream(in).readFully(b);
		assertEquals("body of", new String(b, "UTF-8"));
		// dealloc closes the stream, so a later read must throw.
		r.dealloc();
		try {
			in.read();
			fail("stream still open");
		} catch (IOException e) {
			// closed by dealloc
		}
	}

	@Test
	public void notModifiedAnswerForInputIsClosed() throws Exception {
		final CoreConnection[] last = new CoreConnection[1];
		// The subclass captures the connection used by the latest request so its closed flag can
		// be checked.
		DefaultHttpClient c = new DefaultHttpClient() {
			protected CoreConnection createConnectionImpl(URL u, String method) {
				return last[0] = super.createConnectionImpl(u, method);
			}
		};
		HttpResponse r = c.processForInput(new HttpRequest(base + "/lm"));
		r.getInputStream().close();
		// The second call gets a 304 and returns the cached response. The connection behind that
		// 304 has no body to hand out and must already be closed.
		assertSame(r, c.processForInput(new HttpRequest(base + "/lm")));
		assertTrue(last[0].closed);
	}

	@Test
	public void redirectIsNotFollowed() {
		HttpResponse r = get("/redir");
		assertEquals(302, r.statCode);
		assertEquals("/page", r.getHeaderValue("Location"));
		// The 302 is returned as is, and the Location target is never requested.
		assertNull(hits.get("/page"));
	}

	@Test
	public void errorPageKeepsItsBody() throws Exception {
		HttpResponse r = get("/missing");
		assertEquals(404, r.statCode);
		// A 404 page's body is still read, through the error stream.
		assertEquals("body of /missing", new String(r.getHTTPBody(), "UTF-8"));
	}

	@Test
	public void bodyThatBreaksOffIsNoResponse() {
		// A body cut off mid-stream gives null, and nothing is cached.
		assertNull(get("/broken"));
		assertNull(CacheManager.getInstance().getCache(new HttpRequest(base + "/broken")));
	}

	@Test
	public void nothingListening() throws IOException {
		// Binding and then closing a socket yields a port with nothing listening, so the
		// connection is refused.
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = s.getLocalPort();
		s.close();
		assertNull(client.process(new HttpRequest("http://127.0.0.1:" + port + "/")));
	}
}
