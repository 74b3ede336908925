/*
 * Bundle keys under which each pay wall stores its level and pack numbers.
 */
package com.bridetro.monetization;

public interface MonetizationConstants
{
	public static final String KEY_LEVEL = "level";
	public static final String KEY_PACK = "pack";
}
