/*
 * Holds a request's URL, method, headers, body and flags. hashCode and equals compare the method,
 * the body bytes and the URL's original text. A new request is a GET; redirectSet turns it into a
 * GET for another address and drops its headers.
 */
package net.fensator.browser.http;

public final class HttpRequest {

	/**
	 * reqFlags is tested bitwise against FLAG_NOCACHE; FLAG_NOMORL, zero, means no flag is set.
	 */
	public static final int FLAG_NOMORL=0;
	public static final int FLAG_NOCACHE=1;
	private URL url;
	HttpHeader headers;
	/**
	 * Put back to -1 whenever the URL or body changes; hashCode reads it only when it is not -1.
	 */
	private int cachedHash = -1;
	public String httpMethod;
	private byte[] body;
	public int reqFlags;

	/**
	 * With a null string both the URL and the method stay null.
	 */
	public HttpRequest(String url) {
		if (url != null) {
			this.url = URL.parseString(url);
			httpMethod = "GET";
		}
	}

	/**
	 * Method and all headers are reset, but the body and reqFlags are kept.
	 */
	public final void redirectSet(String url) {
		if (url != null) {
			this.url = URL.parseString(url);
			this.httpMethod = "GET";
			this.headers = null;
			cachedHash = -1;
		}
	}

	public final void addHTTPHeaderField(String key, String value) {
		if (key != null && value != null) {
			if (this.headers == null) {
				this.headers = new HttpHeader();
			}
			this.headers.addHeader(key, value);
		}
	}

	public final void setHTTPHeaderField(String key, String value) {
		if (key != null && value != null) {
			if (this.headers == null) {
				this.headers = new HttpHeader();
			}
			this.headers.setHeader(key, value);
		}
	}

	public final void removeHTTPHeader(String key) {
		if (key != null) {
			if (this.headers != null) {
				this.headers.removeHeader(key);
			}
		}
	}

	/**
	 * The array is stored, not copied, so later changes to it alter this request's hash and
	 * equality.
	 */
	public final void setHTTPBody(byte[] b) {
		this.body = b;
		cachedHash = -1;
	}

	public final byte[] getHTTPBody() {
		return this.body;
	}

	public final URL getURL() {
		return this.url;
	}

	public final void setURL(String url) {
		this.url = URL.parseString(url);
		cachedHash = -1;
	}

	/**
	 * Starts at 60, adds the URL text hash, the method hash and the body length, then folds in
	 * each byte as 31*hc+byte; e.g. a body {5} turns hc into 31*(hc+1)+5.
	 */
	@Override
	public final int hashCode() {
		int hc;
		if (cachedHash == -1) {
			hc = 60;
			int len = 0;
			if (this.url != null && this.url.origURL != null) {
				hc += this.url.origURL.hashCode();
			}
			hc += this.httpMethod.hashCode();
			if (this.body != null) {
				len = this.body.length;
				hc += len;
				// The bytes themselves are hashed, as equals compares them byte by byte.
				for (int i = 0; i < len; i++) {
					hc = 31 * hc + this.body[i];
				}
			}
		} else {
			hc = cachedHash;
		}
		return hc;
	}

	@Override
	public final boolean equals(Object obj) {
		// Equal only when methods match, bodies are both null or byte-for-byte equal, and both
		// URLs are non-null with the same original text; a request whose URL is null equals
		// nothing, itself included.
		boolean b = false;
		if (obj != null && obj instanceof HttpRequest) {
			HttpRequest r = (HttpRequest) obj;
			if (this.httpMethod.equals(r.httpMethod)) {
				byte[] h = this.body;
				byte[] t = r.body;
				boolean same = false;
				// When only one body is null, the requests differ.
				if (h != null && t != null) {
					int len = h.length;
					if (len == t.length) {
						same = true;
						for (int i = len - 1; i >= 0; i--) {
							if (h[i] != t[i]) {
								same = false;
								break;
							}
						}
					}
				} else {
					same = h == t;
				}
				if (same && this.url != null && r.url != null) {
					b = this.url.toString().equals(r.url.toString());
				}
			}
		}
		return b;
	}

	/**
	 * Precondition: url is non-null. Headers are emptied but the headers field keeps its object.
	 */
	public final void dealloc() {
		this.url.dealloc();
		this.url = null;
		if (this.headers != null) {
			this.headers.dealloc();
		}
		this.body = null;
	}
	
}
