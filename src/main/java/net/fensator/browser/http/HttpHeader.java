/*
 * Stores header name/value pairs in two parallel arrays that grow three slots at a time. Names are
 * lowercased on entry and indexOf lowercases its key, so every lookup ignores case. addHeader
 * keeps duplicate names, setHeader overwrites the first match or appends, and removeHeader deletes
 * every match.
 */
package net.fensator.browser.http;

public final class HttpHeader {

	/**
	 * names[i] pairs with values[i]; only the first count slots are in use.
	 */
	private String[] names=new String[3];
	private String[] values=new String[3];
	private int count=0;
	
	public final void addHeader(String key,String value){
		if(key!=null&&value!=null){
			key=key.toLowerCase();
			int l=this.names.length;
			int c;
			// When full, both arrays grow by three slots, e.g. length 3 with count 3 becomes
			// length 6, and the existing pairs are copied over.
			if((c=this.count)>=l){
				String[] temp=new String[l+3];
				System.arraycopy(this.names, 0, temp, 0, l);
				this.names=null;
				this.names=temp;
				temp=new String[l+3];
				System.arraycopy(this.values, 0, temp, 0, l);
				this.values=null;
				this.values=temp;
			}
			this.names[c]=key;
			this.values[c]=value;
			this.count=c+1;
		}
	}
	
	/**
	 * Replaces only the first pair whose name matches; later duplicates keep their values, and
	 * with no match the pair is appended.
	 */
	public final void setHeader(String key, String value) {
		if (key != null && value != null) {
			key=key.toLowerCase();
			int index;
			if((index=this.indexOf(key))!=-1){
				this.values[index]=value;
				return;
			}
			this.addHeader(key, value);
		}
	}
	
	/**
	 * Each pass shifts the tail left by one through a temporary copy and clears the freed last
	 * slot, repeating until no pair with this name is left.
	 */
	public final void removeHeader(String key){
		if(key!=null){
			int index=this.indexOf(key);
			while(index!=-1){
				int s=this.count-index-1;
				String[] temp=new String[s];
				System.arraycopy(this.names, index+1, temp, 0, s);
				System.arraycopy(temp, 0, this.names, index, s);
				this.names[this.count-1]=null;
				System.arraycopy(this.values, index+1, temp, 0, s);
				System.arraycopy(temp, 0, this.values, index, s);
				this.values[this.count-1]=null;
				this.count--;
				index=this.indexOf(key);
			}
		}
	}
	
	public final int size(){
		return this.count;
	}
	
	public final String getHeaderName(int index) {
		String name = null;
		// Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException.
		if (index < this.count) {
			name = this.names[index];
		}
		return name;
	}

	public final String getHeaderValue(int index) {
		String value = null;
		if (index < this.count) {
			value = this.values[index];
		}
		return value;
	}
	
	public final String getHeaderByKey(String key) {
		String header = null;
		int index;
		if (key != null
				&& (index = this.indexOf(key)) != -1) {
			header = this.values[index];
		}
		return header;
	}
	
	/**
	 * Counts matches first so the result has exact size, then copies values in insertion order; an
	 * empty array, not null, when nothing matches or key is null.
	 */
	public final String[] getHeadersByKey(String key){
		String[] headers=new String[0];
		if(key!=null){
			key=key.toLowerCase();
			int count;
			if((count=this.count)>0){
				int sum=0;
				for(int i=0;i<count;i++){
					if(this.names[i].equals(key)){
						sum++;
					}
				}
				if(sum>0){
					headers=new String[sum];
					int c=0;
					for(int i=0;i<count;i++){
						if(this.names[i].equals(key)){
							headers[c]=this.values[i];
							c++;
						}
					}
				}
			}
		}
		return headers;
	}
	
	/**
	 * Searches from the front, so the first of duplicate names wins.
	 */
	private int indexOf(String key) {
		if (key != null) {
			key = key.toLowerCase();
			int count;
			if ((count = this.count) > 0) {
				for (int i = 0; i < count; i++) {
					String s;
					if ((s = this.names[i]) == null) {
						throw new RuntimeException("Error Header is null");
					}
					if (s.equals(key)) {
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Clears each used slot and drops both arrays; count is left as it was.
	 */
	public final void dealloc() {
		for (int i = 0; i < this.count; i++) {
			this.names[i] = null;
			this.values[i] = null;
		}
		this.names = null;
		this.values = null;
	}
}
