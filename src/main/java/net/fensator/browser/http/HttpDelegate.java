package net.fensator.browser.http;

public interface HttpDelegate {

	/**
	 * Method name spelled as it stands; implementors must match it.
	 */
	public HttpRequest prepearRequest(HttpRequest hr);
	
	public HttpResponse processResponse(HttpRequest hr,HttpResponse hr2);
	
}
