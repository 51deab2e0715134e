/*
 * Declares two hooks: one returns a request, one takes request and response.
 */
package net.fensator.browser.http;

public interface HttpDelegate {

	public HttpRequest prepearRequest(HttpRequest req);
	
	public HttpResponse processResponse(HttpRequest req,HttpResponse resp);
	
}
