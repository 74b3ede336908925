/*
 * Holds a labelled group of ListEntry records in two lists, primary and secondary, each created on
 * first add. Every entry added through this group keeps a reference back to it.
 */
package com.tencent.webnet;

import java.util.Vector;

class EntryGroup {
	protected short type = 0;
	protected Vector primaryItems = null;
	protected Vector secondaryItems = null;
	protected short flags = 0;
	protected String label = null;

	protected boolean addPrimary(short outType, short subType, String text) {
		// The list stays null until the first add, so code reading a group with no entries must
		// handle null.
		if (primaryItems == null) {
			primaryItems = new Vector();
		}
		return primaryItems.add(new ListEntry(this, outType, subType, text));
	}
		
	protected boolean addSecondary(short outType, short subType, String text) {
		if (secondaryItems == null) {
			secondaryItems = new Vector();
		}
		return secondaryItems.add(new ListEntry(this, outType, subType, text));
	}
	
	protected boolean setLabel(String text) {
		label = text;
		return true;
	}
}
