/*
 * Supplies HttpClient with JDK-backed connections: one new DefaultConnection per request, or null
 * when setup fails.
 */
package net.fensator.browser.http;

/**
 * HttpClient that connects through DefaultConnection.
 */
public class DefaultHttpClient extends HttpClient {

	protected CoreConnection createConnectionImpl(URL u, String method) {
		DefaultConnection con = new DefaultConnection();
		if (con.create(u, method)) {
			return con;
		}
		return null;
	}
}
