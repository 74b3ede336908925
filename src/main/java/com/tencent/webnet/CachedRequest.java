/*
 * Records one pending request: the given UploadData reference, a short kind, an int value and the
 * time it was created.
 */
package com.tencent.webnet;

import java.io.Serializable;

public class CachedRequest implements Serializable{

	private static final long serialVersionUID = 1L;
	final UploadData connection;
	protected short kind;
	protected int value;
	protected int timestamp;
	CachedRequest(final UploadData connection, final short kind,
			final int value) {
		this.connection = connection;
		this.kind = kind;
		this.value = value;
		// Milliseconds divided by 1000, so this is whole seconds since the epoch.
		this.timestamp = (int) (System.currentTimeMillis() / 1000);
	}
}
