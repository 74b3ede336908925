/*
 * Holds soft power settings read from the attributes of the current XML element. parse reads
 * maxLimit, startMax and respawnInterval as required integers, using -1 as the missing marker, and
 * returns null as soon as one is -1. The iapid attribute may be absent and stay null, and cost
 * defaults to 0.
 */
package com.bridetro.monetization;

import com.bridetro.monetization.xml.ParseHelper;

import org.xmlpull.v1.XmlPullParser;

public class SoftPower
{
	private final int mMaxLimit; 
	private final int mStartMaximum;
	private final int mRespawnInterval;
	private final String mIapId;
	private final int mCost; 
	
	public SoftPower(int maxLimit, int startMaximum, int respawnInterval, String iapId, int cost)
	{
		mMaxLimit = maxLimit;
		mStartMaximum = startMaximum;
		mRespawnInterval = respawnInterval;
		mIapId = iapId;
		mCost = cost;
	}
	
	public static SoftPower parse(XmlPullParser xpp)
	{
		SoftPower ret = null;
		
		// get max limit
		int maxLimit = ParseHelper.getIntAttribute("maxLimit", xpp, -1);
		// An attribute that is literally -1 is rejected just like a missing one; maxLimit="-1"
		// yields null.
		if (maxLimit != -1)
		{
			// get start maximum
			int startMax = ParseHelper.getIntAttribute("startMax", xpp, -1);
			if (startMax != -1)
			{
				// get respawn interval
				int respawnInterval = ParseHelper.getIntAttribute("respawnInterval", xpp, -1);
				if (respawnInterval != -1)
				{
					// get iapid
					String iapId = xpp.getAttributeValue(null, "iapid"); 
					
					// get cost
					int cost = ParseHelper.getIntAttribute("cost", xpp, 0);				
					// Reached only when all three required values differ from -1.
					ret = new SoftPower(maxLimit, startMax, respawnInterval, iapId, cost);
				}
			}
		}		
		
		return ret;
	}	

	public int getMaxLimit()
	{
		return mMaxLimit;
	}

	public int getStartMaximum()
	{
		return mStartMaximum;
	}

	public int getRespawnInterval()
	{
		return mRespawnInterval;
	}

	public String getIapId()
	{
		return mIapId;
	}

	public int getCost()
	{
		return mCost;
	}
}
