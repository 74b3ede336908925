/*
 * Stores one entry's two short codes and its text, together with the EntryGroup that created it.
 */
package com.tencent.webnet;

public class ListEntry {
	final EntryGroup owner;
	
	protected short typeCode = 0;
	protected short subType = 0;
	protected String text = null;
		
	ListEntry(EntryGroup outer, short outType, short subType, String text) {
		owner = outer;
		this.typeCode = outType;
		this.subType = subType;
		this.text = text;
	}
}
