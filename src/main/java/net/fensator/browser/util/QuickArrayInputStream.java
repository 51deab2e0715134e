package net.fensator.browser.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Byte reader over an array without copying it; changes made to the array later are visible.
 */
public final class QuickArrayInputStream extends InputStream {
	/** Buffer */
	private byte[] data;
	/** Position in buffer */
	private int pos;
	/** Number of valid bytes in buffer */
	private int count;
	/** Flag to indicate if stream is closed. */
	private boolean closed;
	
	public QuickArrayInputStream(byte[] buf) {
		data = buf;
		pos = 0;
		// A null or empty buffer yields a stream that is closed from the start, so read returns
		// -1.
		if (data == null || data.length == 0) {
			closed = true;
			count = 0;
			return;
		}
		count = buf.length;
	}
	
	public final int read() throws IOException {
	    int r = -1;
	    if (!closed) {
	    	if (pos < count) {
	    		// Masking turns a signed byte into 0..255, so only the end of the stream returns
	    		// -1.
	    		r = data[pos++] & 0xff;
	    	} else {
	    		/* we've read all the bytes in the array */
	    		closed = true;
	    	}
	    }
		return(r);
	}
	
	public final void close() throws IOException {
		closed = true;
		count = 0;
		pos = 0;
		data = null;
	}
}
