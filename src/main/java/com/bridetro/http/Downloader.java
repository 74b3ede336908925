package com.bridetro.http;

import com.bridetro.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader
{
	private static final String TAG = Downloader.class.getSimpleName();

	/**
	 * HTTP GET of url into path. The body goes to a temporary file that replaces path only when the
	 * whole answer arrived, so on any failure the file already at path stays as it was.
	 */
	public static boolean downloadFile(String url, String path)
	{
		// The part file sits next to the target, so the rename moves the body into place in one
		// step and a half-written body never replaces the file already at path.
		File target = new File(path);
		File partial = new File(path + ".part");
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return false;
			}
			InputStream in = connection.getInputStream();
			FileUtils.copy(in, partial.getAbsolutePath());
			return partial.renameTo(target);
		}
		catch (IOException e)
		{
			Log.e(TAG, "downloadFile: " + url, e);
			return false;
		}
		finally
		{
			// After a successful rename no part file is left, so this delete finds nothing. On any
			// failure it removes what was written so far.
			partial.delete();
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}
}
