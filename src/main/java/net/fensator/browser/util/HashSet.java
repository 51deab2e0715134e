/*
 * A set of objects kept as the keys of a Hashtable, each mapped to one shared marker object, so
 * membership, adding and removing are plain key operations. Like Hashtable, it rejects null
 * elements with a NullPointerException, and elements() enumerates them in no fixed order.
 */
package net.fensator.browser.util;

import java.util.Enumeration;
import java.util.Hashtable;

public final class HashSet {
	private Hashtable table;
	
	private static final Object PRESENT = new Object();
	
	public HashSet() {
    	table = new Hashtable(1);
    }
    
    public HashSet(int initialCapacity) {
    	table = new Hashtable(initialCapacity);
    }
    
    public final void clear() {
    	table.clear();
    }
    
    public final boolean contains(Object o) {
    	return table.containsKey(o);
    }
    
    public final boolean isEmpty() {
    	return table.isEmpty();
    }
    
    public final Enumeration elements() {
    	return table.keys();
    }
    
    public final boolean add(Object o) { 
    	// put returns the previous value, so this is true only when o was not already present.
    	return (table.put(o, PRESENT) == null); 
    }
    
    public final boolean remove(Object o) { 
    	// True only when o was in the set.
    	return (table.remove(o) == PRESENT); 
    }
    
    public final int size() { 
    	return table.size(); 
    }
    
    public final String toString() {
    	System.out.println("[HashSet]");
    	StringBuffer sb = new StringBuffer();
        sb.append('{');
        Object o;
        for (Enumeration em = this.elements(); em.hasMoreElements();) {
        	o = em.nextElement();
            sb.append(o);
            if (!em.hasMoreElements())
                break;
            sb.append(", ");
        }
        sb.append('}');
        return sb.toString();
    }
}
