/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * so layouts, ids and drawables can be reached without compile-time R references.
 */
package com.example.ifreeupdate;

import android.content.Context;

/**
 * 按名字在应用包中查找资源id (0 when there is no such resource).
 */
public class R_util {
	private Context mContext;

	private R_util(Context context) {
		mContext = context;
	}

	/**
	 * Each call builds a new wrapper; nothing is cached.
	 */
	public static R_util instance(Context context) {
		return new R_util(context);
	}

	public int getLayout(String name) {
		return get(name, "layout");
	}

	public int getID(String name) {
		return get(name, "id");
	}

	public int getDrawable(String name) {
		return get(name, "drawable");
	}

	private int get(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
}
