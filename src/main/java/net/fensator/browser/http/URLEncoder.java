/*
 * Percent-encodes text in a given charset. Letters, digits, '-', '_' and '.' pass through and a
 * space becomes '+'; each run of other characters is converted to bytes in one call, so multibyte
 * sequences and surrogate pairs stay whole, and every byte is written as %XX in upper-case hex.
 * encodeSave also keeps existing %XX escapes. Both return the input string itself when nothing was
 * changed.
 */
package net.fensator.browser.http;

import java.io.UnsupportedEncodingException;

import net.fensator.browser.util.HashSet;

public final class URLEncoder {

	/**
	 * Code points copied without encoding, boxed as Integer because the set holds objects; the
	 * space is included and turned into '+'.
	 */
	private static final HashSet SAFE_CHARS = new HashSet();

	static {
		for (int i = 'a'; i <= 'z'; i++) {
			SAFE_CHARS.add(new Integer(i));
		}
		for (int i = 'A'; i <= 'Z'; i++) {
			SAFE_CHARS.add(new Integer(i));
		}
		for (int i = '0'; i <= '9'; i++) {
			SAFE_CHARS.add(new Integer(i));
		}
		SAFE_CHARS.add(new Integer(' '));
		SAFE_CHARS.add(new Integer('-'));
		SAFE_CHARS.add(new Integer('_'));
		SAFE_CHARS.add(new Integer('.'));
	}

	private URLEncoder() {
	}

	public static String encode(String s, String charset)
			throws UnsupportedEncodingException {
		int change = 0;
		StringBuffer out = new StringBuffer(s.length());
		int i = 0;
		while (i < s.length()) {
			int c = s.charAt(i);
			if (SAFE_CHARS.contains(new Integer(c))) {
				if (c == ' ') {
					c = '+';
					change = 1;
				}
				out.append((char) c);
				i++;
			} else {
				// Collects a run of unsafe characters up to the next safe one and encodes it at
				// once; e.g. "é" in UTF-8 gives "%C3%A9".
				int startPos = i;
				do {
					char previous = (char) c;
					// A high surrogate followed by a low one is stepped over as one unit.
					if (previous >= 0xd800 && previous <= 0xdbff) {
						if ((i + 1) < s.length()) {
							int low = s.charAt(i + 1);
							if (low >= 0xdc00 && low <= 0xdfff) {
								i++;
							}
						}
					}
					i++;
				} while (i < s.length()
						&& !SAFE_CHARS.contains(new Integer(c = s.charAt(i))));
				String toEncode = s.substring(startPos, i);
				byte[] bytes = toEncode.getBytes(charset);
				for (int j = 0; j < bytes.length; j++) {
					appendEncodedByte(out, bytes[j]);
				}
				change = 1;
			}
		}
		if (change != 0) {
			return out.toString();
		} else {
			return s;
		}
	}

	/**
	 * Masking with 0xF keeps negative bytes in range, e.g. (byte)0xC3 gives "%C3".
	 */
	private static void appendEncodedByte(StringBuffer buf, byte b) {
		buf.append('%');
		buf.append(toHexChar((b >> 4) & 0xF));
		buf.append(toHexChar(b & 0xF));
	}

	private static char toHexChar(int i) {
		if (i > 9) {
			return (char) (i + 'A' - 10);
		} else {
			return (char) (i + '0');
		}
	}

	/**
	 * A '%' with two hex digits after it is copied as it is, so escaped text is not escaped twice;
	 * e.g. "a%20b" comes back unchanged and "100%" becomes "100%25".
	 */
	public static String encodeSave(String s, String charset)
			throws UnsupportedEncodingException {
		int change = 0;
		int len = s.length();
		StringBuffer out = new StringBuffer(len);
		char[] temp = s.toCharArray();
		int i = 0;
		while (i < len) {
			char c = temp[i];
			if (URLEncoder.SAFE_CHARS.contains(new Integer(c))) {
				if (c == ' ') {
					c = '+';
					change = 1;
				}
				out.append(c);
				i++;
			} else {
				// A kept escape does not count as a change, so input whose only special parts are
				// valid escapes is returned as is.
				if (c == '%') {
					// i + 2 < len makes sure both hex digits are there; otherwise the '%'
					// becomes "%25".
					if (i + 2 < len) {
						if (URLEncoder.isHexDigit(temp[i + 1])
								&& URLEncoder.isHexDigit(temp[i + 2])) {
							out.append(c);
							out.append(temp[i + 1]);
							out.append(temp[i + 2]);
							i = i + 3;
						} else {
							out.append("%25");
							i++;
						}
					} else {
						out.append("%25");
						i++;
					}
				} else {
					int startPos = i;
					// A run ends at a '%' too, so that an escape after it is kept.
					do {
						char previous = c;
						if (previous >= 0xd800 && previous <= 0xdbff) {
							if (i + 1 < len) {
								int low = s.charAt(i + 1);
								if (low >= 0xdc00 && low <= 0xdfff) {
									i++;
								}
							}
						}
						i++;
					} while (i < len && (c = s.charAt(i)) != '%'
							&& !URLEncoder.SAFE_CHARS.contains(new Integer(c)));
					String toEncode = s.substring(startPos, i);
					byte[] bytes = toEncode.getBytes(charset);
					for (int j = 0; j < bytes.length; j++) {
						URLEncoder.appendEncodedByte(out, bytes[j]);
					}
					change = 1;
				}
			}
		}
		if (change == 1) {
			return out.toString();
		} else {
			return s;
		}
	}

	/**
	 * Accepts 0-9, a-f and A-F.
	 */
	private static boolean isHexDigit(char c) {
		boolean bool = false;
		if (c >= '0' && c <= '9') {
			bool = true;
		} else if (c >= 'a' && c <= 'f') {
			bool = true;
		} else if (c >= 'A' && c <= 'F') {
			bool = true;
		}
		return bool;
	}

}
