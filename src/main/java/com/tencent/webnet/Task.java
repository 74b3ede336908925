/*
 * Holds one queued job for TaskThread: an integer type code that selects the handler, and an
 * ordered list of parameters read back by index.
 */
package com.tencent.webnet;

import java.util.Vector;

public class Task {
	final TaskThread owner;
	protected int type;
	protected Vector params;

	protected Task(TaskThread parent) {
		super();
		this.owner = parent;
		this.params = new Vector();
	}

	protected void addParam(Object param) {
		params.add(param);
	}

	protected Object getParam(int index) {
		// An index out of range returns null instead of throwing.
		return ((index >= 0 && index < params.size()) ? params.get(index)
				: null);
	}
}
