/*
 * Reads a monetization XML file with a pull parser and keeps four results: a list of paywall
 * Bundles, a list of pack Bundles, one soft power Bundle and one super power Bundle. Each
 * element's attributes are copied into a Bundle when its start tag is met, and child text is
 * ignored. Results build up in local variables and are copied into the fields only at the matching
 * end tag. Attribute names listed in XmlConstants as numeric become ints, and all other attributes
 * stay strings.
 */
package com.bridetro.monetization.xml;

import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MonetizationXMLParser {

	/**
	 * Each field is replaced only when parse reaches the matching end tag, so values from an
	 * earlier parse stay if a later file lacks that section. This one holds the same list object
	 * that getPayWalls returns.
	 */
	private ArrayList<Bundle> mPayWalls;
	private List<Bundle> mPacks;
	private Bundle mSoftPower;
	private Bundle mSuperPower;
	
	/**
	 * Reads a monetization parameters file and keeps the paywalls, packs, soft power and super
	 * power it finds. Tag names match ignoring case. The file stream is closed, also on an error.
	 */
	public void parse(final File file) throws XmlPullParserException, IOException {
		final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName gives the local name, so a prefixed tag such as x:paywall
		// still matches the constants.
		factory.setNamespaceAware(true);
		final XmlPullParser xpp = factory.newPullParser();
		try (final FileInputStream in = new FileInputStream(file)) {
			xpp.setInput(in,
					"utf-8");
			// Get the first event type
			int eventType = xpp.getEventType();

			// Loop through pull events until we reach END_DOCUMENT
			ArrayList<Bundle> payWalls = null;
			Bundle payWall = null;
			Bundle softPower = null;
			LinkedList<Bundle> packs = null;
			Bundle pack = null;
			Bundle superPower = null;
			// Start tags open containers or read an element's attributes, and end tags commit what
			// was read. Tags not named in XmlConstants are passed over.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// Get the name of the tag (eg parameters,
					// paywalls/paywall etc)
					final String startTagName = xpp.getName();
					if (startTagName.equalsIgnoreCase(XmlConstants.TAG_PARAMETERS)) {
						// root tag, nothing to read
					} else if (startTagName.equalsIgnoreCase(XmlConstants.TAG_PAY_WALLS)) {
						payWalls = new ArrayList<>();
					} else if (startTagName.equalsIgnoreCase(XmlConstants.PayWall.TAG)) {
						// Replaces the previous paywall, so each paywall is added at its own end
						// tag before the next one is read.
						payWall = parsePayWall(xpp);
					} else if (startTagName.equalsIgnoreCase(XmlConstants.SuperPower.TAG)) {
						superPower = parseSuperPower(xpp);
					} else if (startTagName.equalsIgnoreCase(XmlConstants.SoftPower.TAG)) {
						softPower = parseSoftPower(xpp);
					} else if (startTagName.equalsIgnoreCase(XmlConstants.TAG_PACKS)) {
						packs = new LinkedList<>();
					} else if (startTagName.equalsIgnoreCase(XmlConstants.Pack.TAG)) {
						pack = parsePack(xpp);
					} 
				} else if (eventType == XmlPullParser.END_TAG) {
					// Check which Tag we have reached
					final String endTagName = xpp.getName();
					if (endTagName.equalsIgnoreCase(XmlConstants.TAG_PAY_WALLS)) {
						mPayWalls = payWalls;
					} else if (endTagName.equalsIgnoreCase(XmlConstants.PayWall.TAG)) {
						if (payWall != null){
							payWalls.add(payWall);
						}
					} else if (endTagName.equalsIgnoreCase(XmlConstants.SoftPower.TAG)){
						mSoftPower = softPower;
					} else if (endTagName.equalsIgnoreCase(XmlConstants.SuperPower.TAG)){
						mSuperPower = superPower;
					} else if (endTagName.equalsIgnoreCase(XmlConstants.TAG_PACKS)) {
						mPacks = packs;
					} else if (endTagName.equalsIgnoreCase(XmlConstants.Pack.TAG)) {
						// Added at each pack end tag, so packs keep file order. The list reaches
						// mPacks at the packs end tag.
						packs.add(pack);
					}
				}
				// Get the next event type
				eventType = xpp.next();
			}
		}
	}

	/**
	 * Copies every attribute of a pack tag into a Bundle. An attribute named cost in any case is
	 * stored as an int under the fixed key cost, so Cost="12" gives getInt("cost") == 12, and a
	 * value that is not a whole number gives 0. Other attributes are stored as strings under their
	 * own names.
	 */
	private Bundle parsePack(XmlPullParser xpp) {
		final Bundle pack = new Bundle();
		final int attributeCount = xpp.getAttributeCount();
		for (int attributePosition = 0; attributePosition < attributeCount; attributePosition++) {
			final String attrName = xpp.getAttributeName(attributePosition);
			if (attrName.equalsIgnoreCase(XmlConstants.Pack.ATTRIBUTE_COST)) {
				final int cost = ParseHelper.getIntAttribute(attrName, xpp, 0);
				pack.putInt(XmlConstants.Pack.ATTRIBUTE_COST, cost);
			} else {
				final String strValue = xpp.getAttributeValue(null, attrName);
				pack.putString(attrName, strValue);
			}
		}
		return pack;
	}

	/**
	 * Copies soft power attributes into a Bundle. The four numeric names become ints, 0 when
	 * unparseable: respawnInterval="60" stores 60, and respawnInterval="soon" stores 0. Unlike
	 * parsePack, keys keep the name as written in the file, so MAXLIMIT is stored under MAXLIMIT.
	 */
	public static Bundle parseSoftPower(XmlPullParser xpp) {
		final Bundle softPower = new Bundle();
		final int attributeCount = xpp.getAttributeCount();
		for (int attributePosition = 0; attributePosition < attributeCount; attributePosition++) {
			final String attrName = xpp.getAttributeName(attributePosition);			
			if ( attrName.equalsIgnoreCase(XmlConstants.SoftPower.ATTRIBUTE_MAX_LIMIT)
					|| attrName.equalsIgnoreCase(XmlConstants.SoftPower.ATTRIBUTE_START_MAXIMUM)
					|| attrName.equalsIgnoreCase(XmlConstants.SoftPower.ATTRIBUTE_RESPAWN_INTERVAL)
					|| attrName.equalsIgnoreCase(XmlConstants.SoftPower.ATTRIBUTE_COST) ){
				final int intParam = ParseHelper.getIntAttribute(attrName, xpp, 0);				
				softPower.putInt(attrName, intParam);
			} else {    			
				final String strValue = xpp.getAttributeValue(null, attrName);
				softPower.putString(attrName, strValue);    			
			}    	   
		}	
		return softPower;
	}
	
	/**
	 * Uses the same scheme for super power: the two percentage attributes become ints (0 when not
	 * a whole number), and every other attribute is a string.
	 */
	private Bundle parseSuperPower(XmlPullParser xpp) {
		final Bundle superPower = new Bundle();
		final int attributeCount = xpp.getAttributeCount();
		for (int attributePosition = 0; attributePosition < attributeCount; attributePosition++) {
			final String attrName = xpp.getAttributeName(attributePosition);			
			if ( attrName.equalsIgnoreCase(XmlConstants.SuperPower.ATTRIBUTE_SALE_OFFER_PERCENTAGE)
					|| attrName.equalsIgnoreCase(XmlConstants.SuperPower.ATTRIBUTE_WIN_PERCENTAGE)){
				final int intParam = ParseHelper.getIntAttribute(attrName, xpp, 0);				
				superPower.putInt(attrName, intParam);				
			} else {    			
				final String strValue = xpp.getAttributeValue(null, attrName);
				superPower.putString(attrName, strValue);    			
			}    	   
		}	
		return superPower;
	}

	/**
	 * Uses the same scheme for a paywall: level, pack, unlockTime and cost become ints, and others
	 * such as iapid or windowText stay strings, all under the attribute name as written.
	 */
	public static Bundle parsePayWall(final XmlPullParser xpp) {
		final Bundle payWall = new Bundle();	
		final int attributeCount = xpp.getAttributeCount();
		for (int attributePosition = 0; attributePosition < attributeCount; attributePosition++) {
			final String attrName = xpp.getAttributeName(attributePosition);			
			if ( attrName.equalsIgnoreCase(XmlConstants.PayWall.ATTRIBUTE_LEVEL)
					|| attrName.equalsIgnoreCase(XmlConstants.PayWall.ATTRIBUTE_PACK)
					|| attrName.equalsIgnoreCase(XmlConstants.PayWall.ATTRIBUTE_UNLOCK_TIME)
					|| attrName.equalsIgnoreCase(XmlConstants.PayWall.ATTRIBUTE_COST)
					|| attrName.equalsIgnoreCase(XmlConstants.PayWall.ATTRIBUTE_COST)){
				final int intParam = ParseHelper.getIntAttribute(attrName, xpp, 0);				
				payWall.putInt(attrName, intParam);						
			} else {    			
				final String strValue = xpp.getAttributeValue(null, attrName);
				payWall.putString(attrName, strValue);    			
			}    	   
		}		
		return payWall;
	}



	/**
	 * Returns null until a parse reaches a paywalls end tag.
	 */
	public List<Bundle> getPayWalls() {
		return mPayWalls;
	}

	public Bundle getSoftPower(){		
		return mSoftPower;
	}
	
	public List<Bundle> getPacks(){		
		return mPacks;
	}
	
	public Bundle getSuperPower() {
		return mSuperPower;
	}
}
