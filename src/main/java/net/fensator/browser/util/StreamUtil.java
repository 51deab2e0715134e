/*
 * Small stream helpers that close any of the four java.io stream kinds without throwing, open a
 * classpath resource, and read a whole InputStream into a byte array.
 */
package net.fensator.browser.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public final class StreamUtil {
	public static void close(Object stream) {
		if (stream == null)return;
		try {
			if (stream instanceof InputStream) {
				((InputStream)stream).close();
			} else if (stream instanceof OutputStream) {
				((OutputStream)stream).close();
			} else if (stream instanceof Reader) {
				((Reader)stream).close();
			} else if (stream instanceof Writer) {
				((Writer)stream).close();
			}
		} catch (Exception e) {
			// Close failures are printed and swallowed, and objects of other types are ignored.
			e.printStackTrace();
		}
	}
	
	public static InputStream openPackageResource(String fullname) {
		// The name is resolved relative to this class's package unless it starts with "/", and the
		// result is null when the resource is absent.
		InputStream in = null;
		if (fullname != null) {
			in = StreamUtil.class.getResourceAsStream(fullname);
		}
		return in;
	}
	
	public static byte[] readStream(InputStream in) {
		byte[] data = null;
		if (in != null) {
			byte[] buffer = new byte[16];
			int cnt = 0;
			ByteArrayOutputStream bos = null;
			try {
				bos = new ByteArrayOutputStream();
				// Reads in 16-byte chunks until end of stream. The input stream itself is left
				// open for the caller.
				while( (cnt = in.read(buffer)) != -1) {
					bos.write(buffer, 0, cnt);
				}
				data = bos.toByteArray();
			} catch (IOException e) {
				// On an IOException the partial bytes are dropped and null is returned.
				e.printStackTrace();
			} finally {
				close(bos);
				bos = null;
			}
		}
		return data;
	}
}
