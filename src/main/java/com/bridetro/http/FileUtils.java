package com.bridetro.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{
	/**
	 * Creates missing parent folders, then copies until read returns a non-positive count. Both
	 * streams are closed here, also when the copy fails.
	 */
	public static void copy(InputStream from, String pathTo) throws IOException
	{
		File outFile = new File(pathTo);
		outFile.getParentFile().mkdirs();
		try (from; OutputStream out = new FileOutputStream(pathTo))
		{
			byte[] buf = new byte[1024];
			int len;
			while ((len = from.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
		}
	}

	/**
	 * Same copy loop as above, but reading from a file path instead of a stream.
	 */
	public static void copy(String pathFrom, String pathTo) throws IOException
	{
		File outFile = new File(pathTo);
		outFile.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(pathFrom); OutputStream out = new FileOutputStream(pathTo))
		{
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
		}
	}
}
