/*
 * Tests the multipart/mixed format: parts written with lower-case content-type and content-length
 * headers can be read back unchanged. Reading skips the preamble and the epilogue, accepts header
 * names in any case, and uses a boundary taken from a response's content type.
 */
package net.fensator.browser.http.multipart;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import net.fensator.browser.http.HttpResponse;

import org.junit.Test;

public class MultipartMessageTest {

	/**
	 * The boundary must be set before read.
	 */
	private static MultipartMessage read(String boundary, byte[] b) throws Exception {
		MultipartMessage m = new MultipartMessage();
		m.setBoundary(boundary);
		m.read(new DataInputStream(new ByteArrayInputStream(b)));
		return m;
	}

	@Test
	public void writeThenRead() throws Exception {
		MultipartMessage m = new MultipartMessage();
		String[] data = { "line one\r\nline two", "second" };
		for (int i = 0; i < data.length; i++) {
			PartItem p = new PartItem();
			p.setContentType("text/plain");
			p.setData(data[i].getBytes("UTF-8"));
			m.addPart(p);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.write(new DataOutputStream(out));
		String b = m.getBoundary();
		// Content-length 18 is 8 for "line one", 2 for CRLF and 8 for "line two". Each part's data
		// is followed by CRLF, and the closing delimiter is "--" + boundary + "--".
		assertEquals("--" + b + "\r\ncontent-type: text/plain\r\ncontent-length: 18\r\n\r\nline one\r\nline two\r\n--"
				+ b + "\r\ncontent-type: text/plain\r\ncontent-length: 6\r\n\r\nsecond\r\n--" + b + "--\r\n",
				out.toString("UTF-8"));

		// The CRLF inside the first part survives because reading takes content-length bytes
		// rather than looking for the next boundary.
		MultipartMessage r = read(b, out.toByteArray());
		assertEquals(2, r.getParts().size());
		for (int i = 0; i < data.length; i++) {
			assertEquals(data[i], new String(r.getParts().elementAt(i).getData(), "UTF-8"));
		}
	}

	@Test
	public void readWithBoundaryFromResponse() throws Exception {
		HttpResponse resp = new HttpResponse(200);
		resp.contentType = "multipart/mixed; boundary=XyZ";
		// The first part's length of 5 counts "<b/>" plus its LF, and the extra space after
		// "Content-Length:" must be tolerated.
		String text = "preamble\r\n--XyZ\r\nContent-Type: text/html\r\nContent-Length: 5\r\n\r\n<b/>\n\r\n"
				+ "--XyZ\r\nContent-Length:  3\r\n\r\nabc\r\n--XyZ--\r\nepilogue";
		// The boundary is taken from the boundary= parameter, giving "XyZ".
		MultipartMessage m = read(resp.getMultipartBoundarySymbol(), text.getBytes("UTF-8"));
		assertEquals(2, m.getParts().size());
		assertEquals("<b/>\n", new String(m.getParts().elementAt(0).getData(), "UTF-8"));
		assertEquals("abc", new String(m.getParts().elementAt(1).getData(), "UTF-8"));
	}
}
