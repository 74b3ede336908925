package com.bridetro.monetization;

import com.bridetro.monetization.xml.ParseHelper;

import org.xmlpull.v1.XmlPullParser;

/**
 * Class encapsulating the data for a pay wall.
 */
public class PayWall
{
	private final int mPack;
	private final int mLevel;
	private final int mUnlockTime;
	private final String mIapId;
	private final int mCost; 
	
	/**
	 * Constructor for a new pay wall.
	 * 
	 * @param level the level in which the wall will be 
	 * @param pack the pack in which the wall will be
	 * @param unlockTime the unlock time
	 * @param iapId the id of the item to buy to unlock the pay wall
	 * @param cost the cost of the pay wall
	 */
	public PayWall(int level, int pack, int unlockTime, String iapId, int cost)
	{
		mLevel = level;
		mPack = pack;
		mIapId = iapId;
		mUnlockTime = unlockTime;
		mCost = cost;
	}
	
	/**
	 * Returns null when level, pack or unlockTime is missing, because -1 marks an absent value. An
	 * explicit -1 in the file is rejected the same way.
	 */
	public static PayWall parse(XmlPullParser xpp)
	{
		PayWall ret = null;
		
		// get level
		int level = ParseHelper.getIntAttribute("level", xpp, -1);
		if (level != -1)
		{
			// get pack
			int pack = ParseHelper.getIntAttribute("pack", xpp, -1);
			if (pack != -1)
			{
				// get unlockTime
				int unlockTime = ParseHelper.getIntAttribute("unlockTime", xpp, -1);
				if (unlockTime != -1)
				{
					// get iapid
					String iapId = xpp.getAttributeValue(null, "iapid"); 
					
					// get cost
					int cost = ParseHelper.getIntAttribute("cost", xpp, 0);
					
					ret = new PayWall(level, pack, unlockTime, iapId, cost);
				}
			}
		}		
		
		return ret;
	}

	/**
	 * @return the pack of the pay wall
	 */
	public int getPack()
	{
		return this.mPack;
	}
	
	/**
	 * @return the level of the pay wall
	 */
	public int getLevel()
	{
		return this.mLevel;
	}

	/**
	 * @return the unlock time
	 */
	public int getUnlockTime()
	{
		return mUnlockTime;
	}
	
	/**
	 * @return the iap id to unlock the level of this pack
	 */
	public String getIapId()
	{
		return mIapId;
	}

	/**
	 * @return the cost of unlocking the level of this pack
	 */
	public int getCost()
	{
		return mCost;
	}
}
