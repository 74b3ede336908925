/*
 * Collects one batch for upload: score entries that keep only the highest value for each kind, id
 * entries without repeats, and a local data string.
 */
package com.tencent.webnet;

import java.io.Serializable;
import java.util.Vector;

class UploadData implements Serializable {
	private static final long serialVersionUID = 1L;

	protected Vector scoreEntries;
	protected Vector idEntries;
	protected String localData;

	protected UploadData() {
		super();
		// Both vectors stay null until the first add, which is how uploadLocalData tells that a
		// record is empty.
		this.scoreEntries = null;
		this.idEntries = null;
		this.localData = "";
	}

	protected boolean addScore(short key, int value) {
		int i;
		boolean ret;
		CachedRequest data;
		ret = false;
		if (scoreEntries == null) {
			scoreEntries = new Vector();
		}

		// check not to duplicate cached requests
		for (i = 0; i < scoreEntries.size(); ++i) {
			data = (CachedRequest) scoreEntries.get(i);
			if (data.kind == key) {
				// Example: with kind 5 stored at 100, addScore(5, 80) returns false and keeps 100,
				// while addScore(5, 120) replaces the entry and returns true.
				if (value > data.value) {
					// replace data, update with larger value
					scoreEntries.set(i, new CachedRequest(this, key, value));
					ret = true;
				}
				return ret;
			}
		}

		if (scoreEntries.add(new CachedRequest(this, key, value))) {
			ret = true;
		}

		return ret;
	}

	protected boolean addId(short key) {
		int i;
		boolean ret;
		ret = false;
		if (idEntries == null) {
			idEntries = new Vector();
		}

		// check not to duplicate cached requests
		for (i = 0; i < idEntries.size(); ++i) {
			// A repeated id returns false and keeps the first entry with its original timestamp.
			if (((IdTimestamp) idEntries.get(i)).itemId == key) {
				return ret;
			}
		}

		if (idEntries.add(new IdTimestamp(this, key))) {
			ret = true;
		}

		return ret;
	}

	protected boolean setLocalData(String data) {
		this.localData = data;
		return true;
	}
}
