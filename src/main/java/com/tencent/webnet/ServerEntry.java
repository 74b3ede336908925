package com.tencent.webnet;

/**
 * The flag and URL that an achievement result carries.
 */
class ServerEntry
{
	final ResultNotifier owner;
	/**
	 * owner is fixed at construction; index and label start at 0 and null.
	 */
	protected int index = 0;
	protected String label = null;

	ServerEntry(ResultNotifier owner)
	{
		this.owner = owner;
	}
}
