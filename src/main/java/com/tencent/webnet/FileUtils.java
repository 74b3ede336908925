/*
 * Path-based file helpers for existence checks, folder creation, recursive delete, copy,
 * rename-move and zip extraction. copyFile and unzip share one stream loop that closes only the
 * output stream. Failures come back as false, and copyFile and unzip also log them through
 * WebNetLog.
 */
package com.tencent.webnet;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File and folder helpers of the HTML update.
 */
class FileUtils
{
	protected static boolean exists(String path)
	{
		return new File(path).exists();
	}

	protected static boolean makeDirs(String path)
	{
		return new File(path).mkdirs();
	}

	/**
	 * delete a file, or a folder with all it holds
	 */
	protected static boolean delete(String path)
	{
		// delete and deleteDirectory run the same recursive delete, which also works on a plain
		// file.
		return delete(new File(path));
	}

	protected static boolean deleteDirectory(String path)
	{
		return delete(new File(path));
	}

	private static boolean delete(File file)
	{
		// listFiles returns null for a plain file, so only folders recurse; children go first
		// since a non-empty folder cannot be deleted. The result reflects only the top entry.
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
				delete(child);
		}
		return file.delete();
	}

	protected static boolean copyFile(String from, String to, boolean overwrite)
	{
		// Without overwrite an existing target gives false and is left untouched.
		if (!overwrite && exists(to))
			return false;
		try
		{
			InputStream in = new FileInputStream(from);
			try
			{
				// copy closes the output stream itself; the input is closed here.
				copy(in, new FileOutputStream(to));
			}
			finally
			{
				in.close();
			}
			return true;
		}
		catch (Exception e)
		{
			WebNetLog.logError("copy file error " + from, e);
			return false;
		}
	}

	protected static boolean moveDirectory(String from, String to)
	{
		// File.renameTo moves without copying and may fail, returning false, across file systems.
		return new File(from).renameTo(new File(to));
	}

	/**
	 * extract the zip file's entries into the folder
	 */
	protected static boolean unzip(Context context, String zipPath, String folder)
	{
		try
		{
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
			try
			{
				// getNextEntry positions the stream at the entry's data, so copy reads only that
				// entry until its end.
				for (ZipEntry entry; (entry = in.getNextEntry()) != null;)
				{
					File file = new File(folder, entry.getName());
					if (entry.isDirectory())
					{
						file.mkdirs();
						continue;
					}
					// Parent folders are made first, since an archive can list a file before its
					// folder or have no folder entries at all.
					file.getParentFile().mkdirs();
					// copy closes only the FileOutputStream, leaving the zip stream open for the
					// next entry.
					copy(in, new FileOutputStream(file));
				}
			}
			finally
			{
				in.close();
			}
			return true;
		}
		catch (Exception e)
		{
			WebNetLog.logError("unzip error " + zipPath, e);
			return false;
		}
	}

	/* copies the stream's rest and closes out, not in */
	private static void copy(InputStream in, OutputStream out) throws Exception
	{
		try
		{
			byte[] buffer = new byte[8192];
			// The loop stops when read returns 0 or -1.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		}
		finally
		{
			out.close();
		}
	}
}
