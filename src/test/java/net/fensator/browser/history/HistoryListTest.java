/*
 * Tests browser-style history: back and forward move through the pushed items and return null at
 * either end. Pushing after going back discards everything that was ahead of the current item.
 */
package net.fensator.browser.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HistoryListTest {

	@Test
	public void backForwardPush() {
		HistoryList h = new HistoryList();
		h.push(new HistoryItem("a"));
		assertFalse(h.canBack());
		h.push(new HistoryItem("b"));
		h.push(new HistoryItem("c"));
		// After three pushes "c" is current, so back steps to "b".
		assertEquals("b", h.back().url);
		assertEquals("a", h.back().url);
		assertFalse(h.canBack());
		assertNull(h.back());
		assertEquals("b", h.forward().url);
		assertEquals("b", h.getCurrent().url);
		assertTrue(h.canForward());

		// Pushing "d" while on "b" drops "c" from the forward side.
		h.push(new HistoryItem("d"));
		assertFalse(h.canForward());
		assertNull(h.forward());
		assertEquals("d", h.getCurrent().url);
	}
}
