/*
 * Wraps the SharedPreferences passed to the constructor and hands int and long reads and the
 * editor straight through to it, with no change to keys or values.
 */
package com.bridetro.timer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The timer's preferences, read and written as they are handed in.
 */
public class SecretPreferences {

	private final SharedPreferences mPreferences;

	public SecretPreferences(Context context, SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public int getInt(String key, int defaultValue) {
		return mPreferences.getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return mPreferences.getLong(key, defaultValue);
	}

	/**
	 * Changes made through this editor land in the same SharedPreferences that getInt and getLong
	 * read, once the caller commits or applies them.
	 */
	public SharedPreferences.Editor edit() {
		return mPreferences.edit();
	}
}
