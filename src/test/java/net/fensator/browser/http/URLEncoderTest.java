/*
 * Tests form encoding, and an encodeSave variant that keeps valid escapes but escapes any stray
 * percent sign.
 */
package net.fensator.browser.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URLEncoderTest {

	@Test
	public void encode() throws Exception {
		// A space becomes "+", reserved characters become %XX, and é becomes its two UTF-8 bytes.
		assertEquals("a+b%26c%3Dd%2F%C3%A9", URLEncoder.encode("a b&c=d/\u00e9", "UTF-8"));
	}

	@Test
	public void encodeSaveKeepsEscapes() throws Exception {
		// "%41" is kept, while "%zz" and the trailing "%" lack two hex digits and become "%25".
		assertEquals("%41%25zz+%25", URLEncoder.encodeSave("%41%zz %", "UTF-8"));
		assertEquals("%C3%A9%41", URLEncoder.encodeSave("\u00e9%41", "UTF-8"));
	}
}
