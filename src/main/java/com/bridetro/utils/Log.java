package com.bridetro.utils;

/**
 * Hands log lines on to android.util.Log. A message with arguments is a format string.
 */
public class Log
{
	public static void v(String tag, String message, Object... args)
	{
		android.util.Log.v(tag, format(message, args));
	}

	public static void d(String tag, String message, Object... args)
	{
		android.util.Log.d(tag, format(message, args));
	}

	public static void e(String tag, String message, Object... args)
	{
		android.util.Log.e(tag, format(message, args));
	}

	/**
	 * A Throwable as the third argument picks this overload over the varargs one, so such a
	 * message is never formatted.
	 */
	public static void e(String tag, String message, Throwable throwable)
	{
		android.util.Log.e(tag, message, throwable);
	}

	private static String format(String message, Object... args)
	{
		// With no arguments the message is passed on unchanged, so a plain message that contains
		// '%' is never run through String.format and cannot throw.
		return args.length == 0 ? message : String.format(message, args);
	}
}
