/*
 * Turns one attribute of the parser's current tag into an int, falling back to a default.
 */
package com.bridetro.monetization.xml;

import org.xmlpull.v1.XmlPullParser;

public class ParseHelper {
	
	public static int getIntAttribute(final String attributeName, final XmlPullParser xpp, final int defaultValue) {
		final String strValue = xpp.getAttributeValue(null, attributeName);
		int actualValue;
		try {		
			// A missing attribute (null), blanks and out-of-range text such as "3000000000" all
			// throw here and yield the default.
			actualValue = Integer.parseInt(strValue);
		} catch (final NumberFormatException e) {
			actualValue = defaultValue;	
		}
		return actualValue;
	}
}
