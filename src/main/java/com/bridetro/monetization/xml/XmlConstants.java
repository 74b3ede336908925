/*
 * Tag and attribute names shared with MonetizationXMLParser, which compares tags and numeric
 * attribute names against them ignoring case.
 */
package com.bridetro.monetization.xml;

public interface XmlConstants {


	public static final String TAG_PAY_WALLS = "paywalls";
	
	public static final String TAG_PARAMETERS = "parameters";
	
	public static final String TAG_PACKS = "packs";
	

	public interface Pack {

		/**
		 * Pack cost is the only name whose stored key is always this constant, whatever case the
		 * file uses.
		 */
		public static final String TAG = "pack";

		public static final String ATTRIBUTE_COST = "cost";

	}

	public interface PayWall {

		public static final String TAG = "paywall";
		
		public static final String ATTRIBUTE_PACK = "pack";
		
		public static final String ATTRIBUTE_LEVEL = "level";
		
		public static final String ATTRIBUTE_COST = "cost";

		/**
		 * iapid, displayCost, buttonText and windowText are not among the numeric paywall names,
		 * so they are stored as strings.
		 */
		public static final String ATTRIBUTE_IAPID = "iapid";

		public static final String ATTRIBUTE_UNLOCK_TIME = "unlockTime";
		
		public static final String ATTRIBUTE_DISPLAY_COST = "displayCost";
		
		public static final String ATTRIBUTE_BUTTON_TEXT = "buttonText";
		
		public static final String ATTRIBUTE_WINDOW_TEXT = "windowText";
	}
	
	
	public interface SoftPower {
		
		public static final String TAG = "softpower";
		
		public static final String ATTRIBUTE_MAX_LIMIT = "maxLimit";
		
		public static final String ATTRIBUTE_START_MAXIMUM = "startMax";
		
		/**
		 * iapid and displayCost are stored as strings, so displayCost stays text even though cost
		 * is read as an int.
		 */
		public static final String ATTRIBUTE_IAPID = "iapid";
		
		public static final String ATTRIBUTE_RESPAWN_INTERVAL = "respawnInterval";
		
		public static final String ATTRIBUTE_COST = "cost";
		
		public static final String ATTRIBUTE_DISPLAY_COST = "displayCost";
		
	}
	
	public interface SuperPower {
		
		public static final String TAG = "superpower";
		
		public static final String ATTRIBUTE_WIN_PERCENTAGE = "winPercentage";
		
		public static final String ATTRIBUTE_SALE_OFFER_PERCENTAGE = "saleOfferPercentage";
	}
}
