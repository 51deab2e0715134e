/*
 * Adapts the JDK's HttpURLConnection to CoreConnection. create must succeed first, since every
 * other method delegates to the connection it stores. The header, status and stream methods pass
 * straight through. Redirects are switched off so that 3xx answers reach the caller, and the body
 * of an error page is read from the error stream.
 */
package net.fensator.browser.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * CoreConnection on the JDK's HttpURLConnection; redirects are left to the caller.
 */
public final class DefaultConnection extends CoreConnection {

	private HttpURLConnection con;

	/**
	 * Builds the request target from the path plus the optional query, opens the connection and
	 * applies the method. A null url gives false, and so does any exception, whose stack trace is
	 * printed.
	 */
	public boolean create(URL url, String method) {
		boolean b = false;
		if (url != null) {
			try {
				// The fragment is not sent.
				StringBuffer file = new StringBuffer(url.path);
				if (url.query != null) {
					file.append('?').append(url.query);
				}
				this.con = (HttpURLConnection) new java.net.URL(url.protocol, url.host, url.port,
						file.toString()).openConnection();
				// Without this the JDK would follow the Location header itself, and the caller
				// would never see the 3xx status or its headers.
				this.con.setInstanceFollowRedirects(false);
				this.setRequestMethod(method);
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	protected void setRequestPropertyImpl(String name, String value) throws IOException {
		this.con.setRequestProperty(name, value);
	}

	protected void setRequestMethodImpl(String mth) throws IOException {
		this.con.setRequestMethod(mth);
	}

	public int getResponseCode() throws IOException {
		return this.con.getResponseCode();
	}

	public String getResponseMessage() throws IOException {
		return this.con.getResponseMessage();
	}

	public String getHeaderField(int index) throws IOException {
		return this.con.getHeaderField(index);
	}

	public String getHeaderFieldKey(int index) throws IOException {
		return this.con.getHeaderFieldKey(index);
	}

	public String getEncoding() throws IOException {
		return this.con.getContentEncoding();
	}

	public String getType() throws IOException {
		return this.con.getContentType();
	}

	public InputStream openInputStream() throws IOException {
		InputStream in;
		// For a status of 400 or more the page the server sent is in the error stream.
		if ((in = this.con.getErrorStream()) != null) {
			return in;
		}
		// getErrorStream returns null on success, so normal responses are read from here.
		return this.con.getInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		// HttpURLConnection throws on getOutputStream unless doOutput is set first.
		this.con.setDoOutput(true);
		return this.con.getOutputStream();
	}

	/**
	 * Always reports success; disconnect may also release the underlying socket.
	 */
	protected boolean closeImpl() {
		this.con.disconnect();
		return true;
	}
}
