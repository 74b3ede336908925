/*
 * Pairs an item id with the time it was created, in whole seconds since the epoch truncated to
 * int, and keeps the UploadData that created it.
 */
package com.tencent.webnet;

import java.io.Serializable;

public class IdTimestamp implements Serializable {
	private static final long serialVersionUID = 1L;

	final UploadData owner;
	protected short itemId;
	protected int timestamp;

	IdTimestamp(UploadData parent, short id) {
		super();
		this.owner = parent;
		this.itemId = id;
		this.timestamp = (int) (System.currentTimeMillis() / 1000);
	}
}
