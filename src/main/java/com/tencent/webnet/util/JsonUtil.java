package com.tencent.webnet.util;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtil
{
	/**
	 * a JSON object of the map's entries, in the map's order
	 */
	public static String toJson(Map map)
	{
		// JSONObject wraps each value; a null key makes the constructor throw.
		return new JSONObject(map).toString();
	}
}
