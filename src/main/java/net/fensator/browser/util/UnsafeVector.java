/*
 * A growable array of non-null objects with no synchronization. It serves as a list, and as a
 * stack through push, peek and pop on its end. count marks how many leading slots are in use, and
 * pop and removeAllElements keep the slots past it null.
 */
package net.fensator.browser.util;

public final class UnsafeVector {
	private Object[] elements;
	private int count;
	
	public UnsafeVector() {
		this(3);
	}
	
	public UnsafeVector(int initCapacity) {
		elements = new Object[initCapacity];
		count = 0;
	}
	
	public final void dealloc() {
		count = 0;
		// The vector cannot be used after dealloc, since elements is null.
		elements = null;
	}
	
	public final void addElement(Object el) {
		// Null elements are silently ignored, so push(null) changes nothing.
		if (el == null)return;
		int oldCapacity = elements.length;
		if (count >= oldCapacity) {
			// Capacity grows to twice plus one, for example 3, 7, 15, so a starting capacity of 0
			// still grows to 1.
			Object[] newElementData = new Object[(oldCapacity << 1) + 1];
			System.arraycopy(elements, 0, newElementData, 0,
					oldCapacity);
			elements = null;
			elements = newElementData;
		}
		elements[count++] = el;
	}
	
	public final Object elementAt(int index) {
		Object el = null;
		// An out-of-range index gives null rather than an exception.
		if (index >= 0 && index < count) {
			el = elements[index];
		}
		return el;
	}
	
	public final void removeAllElements() {
		for(int i = 0;i < count; ++i) {
			elements[i] = null;
		}
		count = 0;
	}
	
	public final int size() {
		return count;
	}
	
	public final boolean isEmpty() {
		if (count == 0) return true;
		return false;
	}
	
	public final int capacity() {
		return elements.length;
	}
	
	public final Object lastElement() {
		Object el = null;
		if (count > 0) {
			el = elements[count - 1];
		}
		return el;
	}
	
	public final void push(Object el) {
		addElement(el);
	}
	
	public final Object peek() {
		return lastElement();
	}
	
	public final Object pop() {
		Object el = null;
		if (count > 0) {
			el = elements[count - 1];
			elements[count - 1] = null;
			--count;
		}
		return el;
	}
	
	public final void copyInto(Object[] objs) {
		if (objs == null || elements == null || count <= 0)return;
		int size = objs.length;
		// Copies the smaller of count and objs.length elements, so a shorter target gets only the
		// first ones.
		if (size > count) {
			System.arraycopy(elements, 0, objs, 0, count);
		} else {
			System.arraycopy(elements, 0, objs, 0, size);
		}
	}
}
