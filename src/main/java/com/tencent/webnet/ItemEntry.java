package com.tencent.webnet;

/**
 * The flag and URL that a points result carries.
 */
class ItemEntry
{
	final ResultNotifier owner;
	/**
	 * owner is fixed at construction; level and label start at 0 and null.
	 */
	protected int level = 0;
	protected String label = null;

	ItemEntry(ResultNotifier owner)
	{
		this.owner = owner;
	}
}
