/*
 * Holds a received status, headers, body and cache data, and for a streamed response the
 * still-open connection and stream. HttpClient either fills the body through readBody or hands
 * over the connection and input stream for the caller to read; dealloc closes both. Headers go
 * through HttpHeader, so lookups ignore case and repeated names such as Set-Cookie are all kept.
 */
package net.fensator.browser.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.fensator.browser.util.StreamUtil;

public final class HttpResponse {
	
	public int statCode;
	public String statMessage;
	public String contentType;
	public String charset;
	public String contentEncoding;
	private HttpHeader headers;
	private byte[] body;
	public long respTime;
	public long expiredTime;
	public int cacheType;
	private InputStream stream;
	private CoreConnection connection;

	/**
	 * respTime is stamped here and charset starts as UTF-8 until a caller sets another.
	 */
	public HttpResponse(int statCode) {
		this.statCode = statCode;
		this.respTime = System.currentTimeMillis();
		this.charset = "UTF-8";
	}

	public final void addHTTPHeaderField(String key, String value) {
		if (key != null && value != null) {
			if (this.headers == null) {
				this.headers = new HttpHeader();
			}
			this.headers.addHeader(key, value);
		}
	}

	public final String getHeaderValue(String key) {
		String value = null;
		if (key != null && this.headers != null) {
			value = this.headers.getHeaderByKey(key);
		}
		return value;
	}

	public final String[] getHeaderValues(String key) {
		String[] values = null;
		if (key != null && this.headers != null) {
			values = this.headers.getHeadersByKey(key);
		}
		return values;
	}

	/**
	 * Copies the given array; a null or empty array leaves the current body as it was.
	 */
	public final void setBody(byte[] b) {
		if (b != null && b.length > 0) {
			int len = b.length;
			this.body = null;
			this.body = new byte[len];
			System.arraycopy(b, 0, this.body, 0, len);
		}
	}
	
	/**
	 * Reads to end of stream into a fresh array. The body is cleared first, so when a read throws
	 * it stays null, which HttpClient treats as a failed response; the stream is not closed here.
	 */
	public final void readBody(InputStream in) {
		if (in != null) {
			this.body = null;
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				this.body = out.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				StreamUtil.close(out);
			}
		}
	}

	public final byte[] getHTTPBody() {
		return this.body;
	}

	/**
	 * Length of the buffered body, 0 when there is none or it is still on the stream; no
	 * Content-Length header is read.
	 */
	public final int getContentLength() {
		int len = 0;
		if (this.body != null) {
			len = this.body.length;
		}
		return len;
	}

	public final CoreConnection getConnection() {
		return connection;
	}

	public final void setConnection(CoreConnection connection) {
		this.connection = connection;
	}
	
	public final InputStream getInputStream(){
		return stream;
	}
	
	public final void setInputStream(InputStream in){
		stream=in;
	}
	
	/**
	 * Case-sensitive substring test: any content type containing lowercase "multipart" counts.
	 */
	public final boolean isMultipart(){
		boolean re=false;
		if(this.contentType!=null){
			re=this.contentType.indexOf("multipart")!=-1;
		}
		return re;
	}
	
	/**
	 * Returns everything after "boundary=", e.g. "multipart/mixed; boundary=xyz" gives "xyz";
	 * quotes or later parameters are kept as they are.
	 */
	public final String getMultipartBoundarySymbol(){
		String re=null;
		int index;
		if(this.isMultipart()){
			if(this.contentType!=null){
				String key="boundary=";
				if((index=this.contentType.indexOf(key))!=-1){
					re=this.contentType.substring(index+key.length());
				}
			}
		}
		return re;
	}

	/**
	 * Closes the stream and the connection when present; status code, times and charset are left
	 * as set.
	 */
	public final void dealloc() {
		this.contentType = null;
		this.contentEncoding = null;
		if (this.headers != null) {
			this.headers.dealloc();
		}
		this.headers = null;
		this.body = null;
		if(this.stream!=null){
			StreamUtil.close(stream);
		}
		if(this.connection!=null){
			this.connection.close();
		}
	}
	
}
