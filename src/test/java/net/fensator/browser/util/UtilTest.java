package net.fensator.browser.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {

	@Test
	public void splitKeepsEmptyPieces() {
		// Unlike String.split, trailing empty pieces are kept.
		assertArrayEquals(new String[] { "a", "", "b", "" }, StringUtil.split("a,,b,", ','));
		assertArrayEquals(new String[] { "ab" }, StringUtil.split("ab", ','));
	}

	@Test
	public void parseDateGMT() {
		assertEquals(784111777000L, StringUtil.parseDateGMT("Sun, 06 Nov 1994 08:49:37 GMT"));
		// Unreadable input, including the asctime form, gives 0 rather than an exception.
		assertEquals(0, StringUtil.parseDateGMT("-1"));
		assertEquals(0, StringUtil.parseDateGMT("Sun Nov  6 08:49:37 1994"));
		// A one-digit day is accepted too.
		assertEquals(784111777000L, StringUtil.parseDateGMT("Sun, 6 Nov 1994 08:49:37 GMT"));
	}

	@Test
	public void readStream() {
		byte[] b = new byte[40];
		for (int i = 0; i < b.length; i++) {
			// Values 200 to 239 wrap to negative bytes (200 becomes -56), which must survive the
			// copy unchanged.
			b[i] = (byte) (200 + i);
		}
		assertArrayEquals(b, StreamUtil.readStream(new QuickArrayInputStream(b)));
	}

	@Test
	public void openPackageResource() {
		assertEquals("resource\n", new String(StreamUtil.readStream(StreamUtil.openPackageResource("/resource.txt"))));
		// A missing resource gives null, not an exception.
		assertNull(StreamUtil.openPackageResource("/missing.txt"));
	}

	@Test
	public void unsafeVectorAsStack() {
		UnsafeVector v = new UnsafeVector();
		for (int i = 0; i < 4; i++) {
			v.push(Integer.valueOf(i));
		}
		// Four pushes must leave a capacity of 7.
		assertEquals(7, v.capacity());
		assertEquals(Integer.valueOf(3), v.peek());
		assertEquals(Integer.valueOf(3), v.pop());
		assertEquals(3, v.size());
		assertEquals(Integer.valueOf(0), v.elementAt(0));
		v.pop();
		v.pop();
		v.pop();
		// pop on an empty vector returns null.
		assertNull(v.pop());
	}

	@Test
	public void hashSet() {
		HashSet s = new HashSet();
		// add and remove report whether the set changed.
		assertTrue(s.add("a"));
		assertFalse(s.add("a"));
		assertTrue(s.contains("a"));
		assertTrue(s.remove("a"));
		assertFalse(s.remove("a"));
		assertFalse(s.contains("a"));
	}
}
