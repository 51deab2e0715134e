/*
 * Command-line demo of the HTTP client. It fetches the URL in args[0] and prints the status,
 * content type, body length and any cookies the CookieManager singleton holds for that URL. It
 * then fetches the same URL again and compares the two responses by identity, because a cache hit
 * returns the same HttpResponse object.
 */
import net.fensator.browser.http.Cookie;
import net.fensator.browser.http.CookieManager;
import net.fensator.browser.http.DefaultHttpClient;
import net.fensator.browser.http.HttpRequest;
import net.fensator.browser.http.HttpResponse;
import net.fensator.browser.http.URL;

/**
 * Fetches a URL twice: prints the answer and its cookies, then whether the second came from the cache.
 */
public class Fetch {

	public static void main(String[] args) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse r = client.process(new HttpRequest(args[0]));
		// A null response means no connection could be made or the body could not be read.
		if (r == null) {
			System.out.println("no response from " + args[0]);
			System.exit(1);
		}
		System.out.println(r.statCode + " " + r.statMessage);
		System.out.println("type: " + r.contentType + ", body: " + r.getContentLength() + " bytes");
		Cookie[] cs = CookieManager.getInstance().getCookies(URL.parseString(args[0]));
		for (int i = 0; cs != null && i < cs.length; i++) {
			System.out.println("cookie: " + cs[i]);
		}
		HttpResponse again = client.process(new HttpRequest(args[0]));
		System.out.println("second fetch from cache: " + (again == r));
	}
}
