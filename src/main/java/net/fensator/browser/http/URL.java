/*
 * Splits a URL string by hand into protocol, host, port, path, query and fragment, and keeps the
 * original text, which toString returns and HttpRequest compares. Parts that are absent keep their
 * field defaults, such as path "/". regularize resolves a link against a base by building an
 * absolute string and passing it through parseString again. isIP tests a host by its characters
 * alone.
 */
package net.fensator.browser.http;

import net.fensator.browser.util.StringUtil;
import net.fensator.browser.util.UnsafeVector;

public final class URL {

	public String protocol = "http";
	public String host = "";
	public int port = 80;
	public String path = "/";
	public String query = null;
	public String fragment = null;
	public String origURL;

	/**
	 * Instances come only from parseString.
	 */
	private URL() {

	}

	/**
	 * origURL and port are kept, so toString still returns the original text afterwards.
	 */
	public final void dealloc() {
		this.protocol = null;
		this.host = null;
		this.path = null;
		this.query = null;
		this.fragment = null;
	}

	public static URL parseString(String url) {
		URL u = null;
		if (url != null) {
			u = new URL();
			u.origURL = url;
			char[] temp = url.toCharArray();
			int len = temp.length;
			int dotIndex = -1;
			int pIndex = -1;
			for (int i = 0; i < len; i++) {
				char a = temp[i];
				if (a == '.') {
					dotIndex = i;
					break;
				} else if (a == '%') {
					dotIndex = i;
					break;
				} else if (a == '_') {
					dotIndex = i;
					break;
				} else if (a == ':' && i < len - 3) {
					char b = temp[i + 1];
					char c = temp[i + 2];
					if (b == '/' && c == '/') {
						pIndex = i;
						break;
					}
				}
			}
			int cSrcIndex;
			// Text before "://" becomes the protocol and parsing resumes after it; without a
			// scheme the protocol stays "http" and the host starts at 0.
			if (pIndex < dotIndex || dotIndex < 0) {
				if (pIndex >= 0) {
					u.protocol = new String(temp, 0, pIndex);
					cSrcIndex = pIndex + 3;
				} else {
					cSrcIndex = 0;
				}
			} else {
				cSrcIndex = 0;
			}
			// Positions of the first path slash, '?' and '#', or -1 when absent.
			int slashIndex = -1;
			int queryIndex = -1;
			int fragmentIndex = -1;
			for (int i = cSrcIndex; i < len; i++) {
				char a = temp[i];
				if (a == '/') {
					// A '/' in the query does not start the path.
					if (slashIndex == -1 && queryIndex == -1) {
						slashIndex = i;
					}
				} else if (a == '?') {
					if (queryIndex == -1) {
						queryIndex = i;
					}
				} else if (a == '#') {
					if (fragmentIndex == -1) {
						fragmentIndex = i;
					}
					// Everything after the first '#' is the fragment.
					break;
				}
			}
			if (slashIndex != -1) {
				u.host = new String(temp, cSrcIndex, slashIndex - cSrcIndex);
			} else if (queryIndex != -1) {
				u.host = new String(temp, cSrcIndex, queryIndex - cSrcIndex);
			} else if (fragmentIndex != -1) {
				u.host = new String(temp, cSrcIndex, fragmentIndex
						- cSrcIndex);
			} else {
				u.host = new String(temp, cSrcIndex, len - cSrcIndex);
			}
			// The path keeps its leading '/' and ends at '?', '#' or the end; with no slash it
			// stays "/".
			if (queryIndex != -1) {
				if (slashIndex != -1) {
					u.path = new String(temp, slashIndex, queryIndex
							- slashIndex);
				}
			} else if (slashIndex != -1) {
				if (fragmentIndex == -1) {
					u.path = new String(temp, slashIndex, len - slashIndex);
				} else {
					u.path = new String(temp, slashIndex, fragmentIndex
							- slashIndex);
				}
			}
			try {
				// The fragment keeps its '#', while the query drops its '?'; e.g. "?a=1#top" gives
				// query "a=1" and fragment "#top".
				if (fragmentIndex != -1) {
					u.fragment = new String(temp, fragmentIndex, len
							- fragmentIndex);
					if (queryIndex != -1) {
						u.query = new String(temp, queryIndex + 1,
								fragmentIndex - queryIndex - 1);
					}
				} else if (queryIndex != -1) {
					u.query = new String(temp, queryIndex + 1, len
							- queryIndex - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			int cIndex;
			// A ':' in the host splits off the port; e.g. "a.com:8080" gives host "a.com" and port
			// 8080.
			if ((cIndex = u.host.indexOf(':')) != -1) {
				String temps = u.host.substring(0, cIndex);
				try {
					u.port = Integer.parseInt(u.host.substring(cIndex + 1));
				} catch (NumberFormatException e) {
					// An empty or non-numeric port gives the protocol's default.
					u.port = "https".equals(u.protocol) ? 443 : 80;
				}
				u.host = temps;
			} else if (u.protocol != null) {
				if ("http".equals(u.protocol)) {
					u.port = 80;
				} else if ("https".equals(u.protocol)) {
					u.port = 443;
				}
			}
		}
		return u;
	}

	/**
	 * Resolves the link un against the page ubase and returns the absolute URL, parsed.
	 */
	public static URL regularize(String ubase, String un) {
		// Returns null when either argument is null.
		if (ubase != null && un != null) {
			URL urlb = null;
			if ((urlb = URL.parseString(ubase)) != null) {
				String p = urlb.protocol;
				int len = un.length();
				int i = 0;
				while (i < len && "/?#:".indexOf(un.charAt(i)) == -1) {
					i++;
				}
				// "scheme://" before any '/', '?' or '#': already absolute
				if (i > 0 && un.startsWith("://", i)) {
					return URL.parseString(un);
				}
				StringBuffer buf = new StringBuffer(p).append(':');
				if (!un.startsWith("//")) {
					buf.append("//").append(urlb.host);
					// The default port of the protocol is not written out.
					if (urlb.port != ("https".equals(p) ? 443 : 80)) {
						buf.append(':').append(urlb.port);
					}
					if (len == 0 || un.charAt(0) == '#') {
						buf.append(urlb.path);
						if (urlb.query != null) {
							buf.append('?').append(urlb.query);
						}
					} else if (un.charAt(0) == '?') {
						// A query-only link keeps the base path and replaces the base query.
						buf.append(urlb.path);
					} else {
						// Only the path part is resolved; the query and fragment follow as given.
						i = 0;
						while (i < len && "?#".indexOf(un.charAt(i)) == -1) {
							i++;
						}
						String path = un.substring(0, i);
						un = un.substring(i);
						// A relative path is joined to the base path's directory; e.g. base path
						// "/a/b.html" with "c/d" gives "/a/c/d".
						if (path.charAt(0) != '/') {
							path = urlb.path.substring(0, urlb.path.lastIndexOf('/') + 1) + path;
						}
						// Drops "." segments, and ".." with the segment before it; a ".." above the
						// root stays at the root.
						String[] segs = StringUtil.split(path, '/');
						int n = segs.length;
						UnsafeVector v = new UnsafeVector(n);
						for (int j = 1; j < n; j++) {
							String s = segs[j];
							if (s.equals("..")) {
								v.pop();
							}
							if (s.equals(".") || s.equals("..")) {
								// A path that ends in a dot segment ends in '/'.
								if (j == n - 1) {
									v.push("");
								}
							} else {
								v.push(s);
							}
						}
						// Each kept segment is written back after a '/', then the link's own query
						// and fragment are appended.
						for (int j = 0; j < v.size(); j++) {
							buf.append('/').append(v.elementAt(j));
						}
					}
				}
				return URL.parseString(buf.append(un).toString());
			}
		}
		return null;
	}

	/**
	 * Looks only at characters, not at the number or range of parts; a null or empty host also
	 * gives true.
	 */
	public static boolean isIP(String host) {
		boolean b = true;
		if (host != null) {
			char[] temp = host.toCharArray();
			int len = temp.length;
			for (int i = 0; i < len; i++) {
				char c = temp[i];
				if (c == '.') {

				} else if (c >= 0x30 && c <= 0x39) {

				} else {
					b = false;
					break;
				}
			}
		}
		return b;
	}

	/**
	 * Returns the text given to parseString, not a rebuilt URL, so URLs that differ only in case
	 * or a written default port compare unequal in HttpRequest.equals.
	 */
	@Override
	public final String toString() {
		return this.origURL;
	}

}
