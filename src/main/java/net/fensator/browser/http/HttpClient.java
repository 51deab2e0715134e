package net.fensator.browser.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.fensator.browser.util.StreamUtil;

public abstract class HttpClient {
	
	protected CoreConnection createConnection(HttpRequest req){
		CoreConnection con=null;
		if(req!=null){
			URL u=req.getURL();
			String mothod=req.httpMethod;
			if(u!=null){
				con=this.createConnectionImpl(u, mothod);
			}
		}
		return con;
	}
	
	protected abstract CoreConnection createConnectionImpl(URL u,String method);
	
	public HttpResponse process(HttpRequest req){
		HttpResponse r=null;
		if(req!=null){
			// A cached response that getValidCache accepts is returned as is, so no request is
			// sent and processResponse never runs for it.
			if((r=HttpClient.getValidCache(req))==null){
				// This adds the validators, cookies and browser headers; doRequest runs
				// prepareRequest a second time, which sets each of them again.
				req=this.prepareRequest(req);
				if((r=this.request(req))!=null){
					r=this.processResponse(req, r);
				}
			}
		}
		return r;
	}
	
	/**
	 * Same flow as process, but the body is left unread on an open stream held by the response.
	 */
	public HttpResponse processForInput(HttpRequest req){
		HttpResponse r=null;
		if(req!=null){
			if((r=HttpClient.getValidCache(req))==null){
				req=this.prepareRequest(req);
				if((r=this.requestForInput(req))!=null){
					r=this.processResponse(req, r);
				}
			}
		}
		return r;
	}
	
	public HttpResponse requestForInput(HttpRequest req) {
		return doRequest(req,true);
	}
	
	public HttpResponse request(HttpRequest req) {
		return doRequest(req,false);
	}
	
	/**
	 * When readInputStream is true the connection stays open and the response owns it; dealloc on
	 * the response closes both the stream and the connection.
	 */
	private HttpResponse doRequest(HttpRequest req,boolean readInputStream){
		HttpResponse hr=null;
		if(req!=null){
			CoreConnection con=null;
			InputStream in=null;
			try {
				req=this.prepareRequest(req);
				if((con=this.createConnection(req))!=null){
					HttpHeader h=null;
					if((h=req.headers)!=null){
						int s=h.size();
						for(int i=0;i<s;i++){
							con.setRequestProperty(h.getHeaderName(i), h.getHeaderValue(i));
						}
					}
					byte[] b=null;
					if((b=req.getHTTPBody())!=null&&b.length>0){
						OutputStream out=con.openOutputStream();
						out.write(b, 0, b.length);
						out.close();
					}
					int code=con.getResponseCode();
					hr=new HttpResponse(code);
					hr.respTime=System.currentTimeMillis();
					hr.statMessage=con.getResponseMessage();
					hr.contentType=con.getType();
					hr.contentEncoding=con.getEncoding();
					// At most 30 response headers are read; the loop stops at the first index
					// where both key and value are null.
					for (int i = 0; i < 30; i++) {
						String key = con.getHeaderFieldKey(i);
						String value = con.getHeaderField(i);
						if (key == null && value == null) {
							break;
						}
						// A null key, as for a status line at index 0, is skipped by
						// addHTTPHeaderField.
						hr.addHTTPHeaderField(key, value);
					}
					if(readInputStream==false){
						try {
							in=con.openInputStream();
							hr.readBody(in);
							// readBody leaves the body null when the read breaks off part way, and
							// such a response is not returned.
							if(in!=null&&hr.getHTTPBody()==null){
								hr=null;
							}
						} catch (IOException e) {
							StreamUtil.close(in);
						}
					}else{
						// the caller reads the body from the open stream
						hr.setConnection(con);
						hr.setInputStream(con.openInputStream());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A response that failed before it took the connection is incomplete.
				if(hr!=null&&hr.getConnection()==null){
					hr=null;
				}
			}finally{
				// The connection is closed here for the buffered path, and for a streaming request
				// that failed before the response took it; otherwise the caller is still reading.
				if(readInputStream==false||hr==null){
					if(con!=null){
						con.close();
					}
				}
			}
		}
		return hr;
	}
	
	private HttpRequest prepareRequest(HttpRequest req){
		if(req!=null){
			HttpResponse hr;
			if((hr=CacheManager.getInstance().getCache(req))!=null){
				// Only UPDATE_MUST_REVALIDATE entries are revalidated with conditional headers;
				// UPDATE_MAX_AGE_TIME and UPDATE_EXPIRES_TIME are served by expiry in getValidCache.
				if(hr.cacheType==CacheManager.UPDATE_MUST_REVALIDATE){
					String ifModifiedSince;
					if((ifModifiedSince=hr.getHeaderValue("Last-Modified"))!=null){
						req.setHTTPHeaderField("If-Modified-Since", ifModifiedSince);
					}
					String ifNoneHeader;
					if((ifNoneHeader=hr.getHeaderValue("ETag"))!=null){
						req.setHTTPHeaderField("If-None-Match", ifNoneHeader);
					}
				}
			}
			if(req!=null){
				URL url = req.getURL();
				Cookie[] cs;
				int len;
				if ((cs = CookieManager.getInstance().getCookies(url)) != null
						&& (len = cs.length) > 0) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < len; i++) {
						// Each cookie ends in ';', so two cookies give "a=1;b=2;".
						sb.append(cs[i].toString()).append(';');
					}
					req.setHTTPHeaderField("Cookie", sb.toString());
				}
			}
			this.prepareBrowserHeader(req);
		}
		return req;
	}
	
	private static HttpResponse getValidCache(HttpRequest req){
		HttpResponse hr=null;
		if(req!=null){
			int f;
			// With flags at 0 the cache is always consulted; any value with bit 1 set skips the
			// cache lookup.
			if((f=req.reqFlags)!=HttpRequest.FLAG_NOMORL&&(f&HttpRequest.FLAG_NOCACHE)==HttpRequest.FLAG_NOCACHE){
				return hr;
			}
			CacheManager cm;
			HttpResponse r;
			if((r=(cm=CacheManager.getInstance()).getCache(req))!=null){
				switch(r.cacheType){
				// UPDATE_DEFAULT is returned without any expiry check.
				case CacheManager.UPDATE_DEFAULT:
					hr=r;
					break;
				case CacheManager.UPDATE_MAX_AGE_TIME:
				case CacheManager.UPDATE_EXPIRES_TIME:
					long now=System.currentTimeMillis();
					if(r.expiredTime>now){
						hr=r;
					}else{
						// An expired entry is dropped so that the next lookup misses.
						cm.removeCache(req);
					}
					break;
				}
			}
		}
		return hr;
	}
	
	protected void prepareBrowserHeader(HttpRequest req){
		req.setHTTPHeaderField("Accept-Encoding", "gzip");
		req.setHTTPHeaderField("Accept", "text/vnd.wap.wml,application/vnd.wap.xhtml+xml,application/xhtml+xml,multipart/mixed,image/png,*/*");
	}
	
	public HttpResponse processResponse(HttpRequest req,HttpResponse resp){
		if (req != null && resp != null) {
			URL url = req.getURL();
			String[] cks = resp.getHeaderValues("Set-Cookie");
			if (cks != null) {
				for (int i = cks.length - 1; i >= 0; i--) {
					CookieManager.getInstance().setCookie(url,cks[i]);
				}
			}
		}
		// req is dereferenced here without the null check above, so a null req throws.
		int f=req.reqFlags;
		int cacheCode;
		// UPDATE_NOT_MODIFY swaps in the stored cached response for the one received; any result
		// but UPDATE_NO_CACHE stores the new response unless FLAG_NOCACHE is set.
		if((cacheCode=CacheManager.checkRespCache(resp))==CacheManager.UPDATE_NOT_MODIFY){
			HttpResponse r;
			if((r=CacheManager.getInstance().getCache(req))!=null){
				// The 304 answer is released, with its connection and stream, if it has them.
				resp.dealloc();
				resp=r;
			}
		}else if(cacheCode!=CacheManager.UPDATE_NO_CACHE){
			if((f&HttpRequest.FLAG_NOCACHE)!=HttpRequest.FLAG_NOCACHE&&resp!=null){
				CacheManager.getInstance().putCache(req, resp);
			}
		}
		return resp;
	}
	
}
