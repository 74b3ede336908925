/*
 * Reads and writes serialized objects and raw bytes as named files in the app's files directory,
 * found through WebNetCommon.getActivity. Every method catches its own exceptions and reports
 * failure as null or false, and only a failed write is logged.
 */
package com.tencent.webnet;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects and bytes kept in files of the app's files dir.
 */
class FileStorage
{
	private static File file(String name)
	{
		// getActivity gives the open game center screen when there is one, else the Init activity;
		// both have the same app files directory.
		return new File(WebNetCommon.getActivity().getFilesDir(), name);
	}

	protected static Object readObjectFromFile(String name)
	{
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(name)));
			try
			{
				return in.readObject();
			}
			finally
			{
				// Closing in finally runs even when readObject throws.
				in.close();
			}
		}
		catch (Exception e)
		{
			// A missing file, a read error or an unknown class all come back as null, the same as
			// a stored null object.
			return null;
		}
	}

	protected static boolean writeObjectToFile(String name, Serializable object)
	{
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(name)));
			out.writeObject(object);
			out.close();
			return true;
		}
		catch (Exception e)
		{
			WebNetLog.logError("write file error " + name, e);
			return false;
		}
	}

	protected static boolean deleteFile(String name)
	{
		try
		{
			return file(name).delete();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	protected static byte[] readBytesFromFile(String name)
	{
		try
		{
			File f = file(name);
			// The array is sized from the file's length before reading; readFully throws if the
			// file ends short, which returns null.
			byte[] bytes = new byte[(int) f.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			in.readFully(bytes);
			in.close();
			return bytes;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
