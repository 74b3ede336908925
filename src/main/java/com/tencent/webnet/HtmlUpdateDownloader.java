/*
 * Downloads a zipped HTML resource pack in the background with HTTP Range requests and keeps its
 * progress by serializing itself to "MyDownLoadConfig", so a later start resumes where it stopped.
 * startDownload either installs straight from a matching copy on external storage or records the
 * url, remote length and target path, then starts run() on a new thread. run() streams bytes into
 * localPath and calls checkAndInstall once totalLength is reached; that unzips into
 * files/htmltemp/ and sets updated. finishUpdate later swaps htmltemp into files/html/. Nothing
 * starts unless the remote version is above localVersion.
 */
package com.tencent.webnet;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点续传 下载更新大信息
 */
class HtmlUpdateDownloader extends Thread implements Serializable
{
	private static final long serialVersionUID = 1L;

	/* 当前下载实例 */
	protected static volatile HtmlUpdateDownloader instance = null;

	/* 当前版本 */
	protected int localVersion = 17;

	/* 远程版本 */
	protected int remoteVersion = -1;

	/* 断点续传地址 */
	protected String url = null;

	/* 断点续传本地路径 */
	protected String localPath = null;

	/* 文件总大小 */
	protected long totalLength = 0;

	/* 已下载数据长度 */
	protected long downloadedLength = 0;

	/* 下载是否还在进行 (not kept in the saved state, so that the next start resumes the download) */
	private transient volatile boolean running = false;

	/**
	 * True once a pack has been unzipped into htmltemp and not yet moved into place by
	 * finishUpdate; it is serialized, so it survives a restart.
	 */
	private boolean updated = false;

	/**
	 * get update downloader
	 */
	static protected HtmlUpdateDownloader getInstance()
	{
		// The saved instance is restored first, so progress from an earlier run is kept; a fresh
		// one with default versions is made only when nothing was read back.
		if (instance == null)
		{
			instance = (HtmlUpdateDownloader) FileStorage.readObjectFromFile("MyDownLoadConfig");
			if (instance == null)
				instance = new HtmlUpdateDownloader();
			if (instance == null)
			{
				if (WebNetCommon.chineseLocale)
					WebNetLog.logError("创建更新数据文件失败是否忘记申明WRITE_EXTERNAL_STORAGE权限!", null);
				else
					WebNetLog.logError("creat html file error, uses permission WRITE_EXTERNAL_STORAGE", null);
			}
			else
				instance.setName("UpdateDownload");
		}

		return instance;
	}

	/**
	 * install a finished download, or resume the download
	 */
	protected boolean checkAndInstall()
	{
		// Only a remote version above the installed one means there is work; otherwise false is
		// returned and no state changes.
		if (remoteVersion > localVersion)
		{
			// Complete download, e.g. totalLength 5000 and downloadedLength 5000; the > 0 checks
			// keep a never-started state (0 and 0) from counting as finished.
			if (downloadedLength >= totalLength && downloadedLength > 0 && totalLength > 0)
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					// 可读可写
					String backupPath = Environment.getExternalStorageDirectory().getPath() + "/Tencent/GameCenter/Update/html";
					FileUtils.makeDirs(backupPath);

					// The name is built next to the html directory rather than inside it, e.g.
					// ".../Update/html18.zip" for version 18.
					String new_path = backupPath + remoteVersion + ".zip";
					// When external storage already has a zip for this version, the html directory
					// there is removed and the finished download is copied onto that zip path.
					if (FileUtils.exists(new_path))
					{
						// 先释放

						FileUtils.deleteDirectory(Environment.getExternalStorageDirectory().getPath()
								+ "/Tencent/GameCenter/Update/html");
						FileUtils.copyFile(localPath, new_path, true);
					}
				}

				// if download complete, install and copy the updateData
				FileUtils.unzip(WebNetCommon.getActivity(), localPath,
						WebNetCommon.getActivity().getFilesDir() + "/htmltemp/"); // 解压目标缓存路径
				FileUtils.delete(localPath); // 删除本地缓存
				// The reset happens under the lock that saveState also holds while serializing, so
				// a half-cleared state is never written; afterwards localVersion is the installed
				// version and remoteVersion -1 means nothing is pending.
				synchronized (this)
				{
					updated = true;
					url = null;
					totalLength = 0;
					downloadedLength = 0;
					localPath = null;
					localVersion = remoteVersion;
					remoteVersion = -1;
				}
				saveState();
				return true;
			}

			// Not yet complete: if external storage holds a zip for remoteVersion and it copies
			// into localPath, that copy is installed instead of downloading.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					&& FileUtils.exists(Environment.getExternalStorageDirectory().getPath()
							+ "/Tencent/GameCenter/Update/html" + remoteVersion + ".zip")
					&& FileUtils.copyFile(Environment.getExternalStorageDirectory().getPath()
							+ "/Tencent/GameCenter/Update/html" + remoteVersion + ".zip", localPath, true))
			{
				FileUtils.unzip(WebNetCommon.getActivity(), localPath,
						WebNetCommon.getActivity().getFilesDir() + "/htmltemp/"); // 解压目标缓存路径
				FileUtils.delete(localPath); // 删除本地缓存

				synchronized (this)
				{
					updated = true;
					url = null;
					totalLength = 0;
					downloadedLength = 0;
					localPath = null;
					localVersion = remoteVersion;
					remoteVersion = -1;
				}
				saveState();
				return true;
			}

			// Otherwise the download is resumed; true is returned here too, meaning an update is
			// pending rather than installed.
			if (!running)
			{
				// download is not running. restart it, on a thread of its own: a thread runs once.
				running = true;
				new Thread(this, getName()).start();
			}

			return true;
		}

		return false;
	}

	/**
	 * start a new download.
	 */
	protected boolean startDownload(String path, int version)
	{
		// Rejects a version not newer than the installed one and an empty url; e.g. with
		// localVersion 17, version 17 returns false.
		if (version <= localVersion || path == null || path.length() <= 0)
			return false;

		// A version not above remoteVersion is the same download asked for again, so the block is
		// skipped and only the resume check below runs.
		if (path != null && version > remoteVersion)
		{
			// start a new download
			if (running)
			{
				// stop current download first
				running = false;
				try
				{
					stop();
				}
				catch (Exception e)
				{
				}
				// run() clears instance in its finally block, so this waits until the old download
				// thread has finished before this object is made the instance again.
				while (instance != null)
				{
					WebNetCommon.sleepBriefly();
				}
				instance = this;
			}

			// 判断sdcard有没有离现在下载的文件
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				// 可读可写

				if (url != null && localPath != null)
				{
					// 需要把之前的下载文件删除
					FileUtils.delete(localPath);
				}

				// The same backup name that checkAndInstall uses, so a pack placed there earlier
				// is installed without any download.
				String new_path = Environment.getExternalStorageDirectory().getPath()
						+ "/Tencent/GameCenter/Update/html" + version + ".zip";
				if (FileUtils.exists(new_path))
				{
					// 先释放
					String zipName = path.substring(path.lastIndexOf("/"));
					String localZip = WebNetCommon.getActivity().getFilesDir() + zipName;
					if (FileUtils.copyFile(new_path, localZip, true))
					{
						FileUtils.unzip(WebNetCommon.getActivity(), localZip,
								WebNetCommon.getActivity().getFilesDir() + "/htmltemp/");

						FileUtils.delete(localZip);
						synchronized (this)
						{
							updated = true;
							url = null;
							totalLength = 0;
							downloadedLength = 0;
							localPath = null;
							localVersion = version;
							remoteVersion = -1;
						}
						saveState();
						return true;
					}

				}

			}

			// The remote length is fetched before any state changes; a failed connection (-1) or a
			// missing or zero length returns false.
			long newTotalLength = getRemoteLength(path);
			if (newTotalLength <= 0)
				return false;

			// release old
			if (url != null && localPath != null)
			{
				// 需要把之前的下载文件删除
				FileUtils.delete(localPath);
			}

			// 本地路径
			synchronized (this)
			{
				// The new target is recorded under the lock: downloadedLength restarts at 0, and
				// localPath is the url's file name under the app's files directory.
				updated = false;
				url = path;
				totalLength = newTotalLength;
				downloadedLength = 0;

				localPath = path.substring(path.lastIndexOf("/"));
				localPath = WebNetCommon.getActivity().getFilesDir() + localPath;
				remoteVersion = version;
			}

			// Saved before the thread starts, so the next start still knows the new url if the
			// process dies right away.
			saveState();
		}

		if (!running)
		{
			// download is not running. restart it, on a thread of its own: a thread runs once.
			running = true;
			new Thread(this, getName()).start();
		}

		return true;
	}

	// ZIP压如完成
	protected boolean finishUpdate()
	{
		boolean has_copy = false;
		// Acts only after a completed unzip: the old html directory is moved to temp, htmltemp is
		// moved into html and temp is deleted. updated is then cleared and saved so the swap
		// happens once, and true is returned only in this case.
		if (updated)
		{
			// 备份原有的Html文件夹
			FileUtils.moveDirectory(WebNetCommon.getActivity().getFilesDir() + "/html/",
					WebNetCommon.getActivity().getFilesDir() + "/temp");

			// 覆盖原来的Html文件夹
			FileUtils.moveDirectory(WebNetCommon.getActivity().getFilesDir() + "/htmltemp/",
					WebNetCommon.getActivity().getFilesDir() + "/html/");

			// 删除旧版本资源包
			FileUtils.delete(WebNetCommon.getActivity().getFilesDir() + "/temp");

			updated = false;
			saveState();

			has_copy = true;

			WebNetCommon.statusMonitor.ShowMessage("QQ游戏平台更新完成");
		}
		return has_copy;
	}

	/**
	 * open http connection to download link, through the proxy if one is in use
	 */
	private HttpURLConnection openConnection(String fileUrl)
	{
		HttpURLConnection conn = null;
		try
		{
			if (HttpConnection.useProxy())
			{
				int pi = fileUrl.indexOf('/', "http://".length());
				String domain;
				String path;
				if (pi < 0)
				{
					path = "";
					domain = fileUrl.substring("http://".length());
				}
				else
				{
					path = fileUrl.substring(pi);
					domain = fileUrl.substring("http://".length(), pi);
				}
				String url = "http://" + HttpConnection.getProxyHost() + ":" + HttpConnection.getProxyPort() + path;
				URL myFileUrl = new URL(url);
				conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setRequestProperty("X-Online-Host", domain);
			}
			else
			{
				URL myFileUrl = new URL(fileUrl);
				conn = (HttpURLConnection) myFileUrl.openConnection();
			}

		}
		catch (IOException e)
		{
			// null on failure; getRemoteLength turns it into -1 and run() fails when it opens the
			// stream.
			conn = null;
			if (WebNetCommon.chineseLocale)
				WebNetLog.logError("网络连接异常是否忘加INTERNET权限 ", e);
			else
				WebNetLog.logError("update html connect error, uses permission INTERNET", e);
		}
		return conn;
	}

	/**
	 * 关闭连接
	 */
	private boolean closeConnection(HttpURLConnection conn)
	{
		try
		{
			if (conn != null)
				conn.disconnect();// 关闭Http
		}
		catch (Exception e)
		{
			if (WebNetCommon.chineseLocale)
				WebNetLog.logError("关闭网络失败 ", e);
			else
				WebNetLog.logError("close html net error", e);
			return false;
		}
		return true;
	}

	/**
	 * get the remote content length
	 */
	private long getRemoteLength(String fileUrl)
	{
		HttpURLConnection conn = openConnection(fileUrl);
		if (conn == null)
			return -1;

		// HttpURLConnection.getContentLength returns -1 when the length header is absent.
		long contentLength = conn.getContentLength();

		closeConnection(conn);
		return contentLength;
	}

	/**
	 * set break-resume point for a download connection
	 */
	private BufferedInputStream openResumeStream(HttpURLConnection conn)
	{
		BufferedInputStream inputStream = null;
		conn.setDoInput(true);
		conn.setAllowUserInteraction(true); /* 设定参数 */
		// The range starts at the first missing byte; e.g. 3000 of 5000 downloaded gives
		// "bytes=3000-5000".
		conn.setRequestProperty("Range", "bytes=" + downloadedLength + "-" + totalLength); /* 设置断点续传地址 */
		try
		{
			conn.connect(); /* 建立连接 */
			inputStream = new BufferedInputStream(conn.getInputStream(), 8192);
		}
		catch (Exception e)
		{
			inputStream = null;
			if (WebNetCommon.chineseLocale)
				WebNetLog.logError("设置断点续传连接异常是否忘加INTERNET权限", e);
			else
				WebNetLog.logError("set Breakpoints error, uses permission INTERNET", e);
		}
		return inputStream;
	}

	/**
	 * cancel current downloading
	 */
	protected void cancel()
	{
		// Only clears the flag; run() checks it before each chunk, stops, and saves the progress
		// in its finally block.
		running = false;
	}

	/**
	 * save current state into file
	 */
	private void saveState()
	{
		// The same lock guards the state resets, so the serialized copy is consistent; running is
		// transient and so always starts false after a restore.
		synchronized (this)
		{
			FileStorage.writeObjectToFile("MyDownLoadConfig", this);
		}
	}

	/**
	 * run the thread
	 */
	public void run()
	{
		byte[] data = new byte[1024];
		int size;
		RandomAccessFile outputStream = null;
		BufferedInputStream inputStream = null;
		HttpURLConnection conn = null;
		// run() does nothing unless the caller set running first, as checkAndInstall and
		// startDownload do.
		if (running)
		{
			try
			{
				conn = openConnection(url);
				inputStream = openResumeStream(conn);
				if (inputStream == null)
					return;
				outputStream = new RandomAccessFile(new File(localPath), "rw");
				// Writing resumes at downloadedLength, matching the start of the Range header.
				outputStream.seek(downloadedLength);
				long lastSaved = System.currentTimeMillis();
				while (running && downloadedLength < totalLength)
				{
					size = inputStream.read(data, 0, data.length);
					// The stream ended before totalLength, so it reconnects with a new Range
					// starting at the current position.
					if (size == -1)
					{
						// break point. resume download.
						inputStream.close();
						closeConnection(conn);
						conn = openConnection(url);
						inputStream = openResumeStream(conn);
						continue;
					}

					outputStream.write(data, 0, size);
					downloadedLength += size;
					if (downloadedLength >= totalLength)
					{
						// download complete, close connection,
						// do installation.
						outputStream.close();
						inputStream.close();
						closeConnection(conn);
						// With downloadedLength now at least totalLength, checkAndInstall takes
						// its install branch.
						checkAndInstall();
						break;
					}

					// Progress is saved at most about once a second rather than after every
					// 1024-byte chunk.
					if (System.currentTimeMillis() - lastSaved > 1000)
					{
						// normal save
						lastSaved = System.currentTimeMillis();
						saveState();
					}
				}
			}
			catch (Exception e)
			{
				if (WebNetCommon.chineseLocale)
					WebNetLog.logError("html下载更新遇到异常，下次启动继续下载", e);
				else
					WebNetLog.logError("update html error, Next time continue", e);
			}
			finally
			{
				// Whether the run ended by finishing, cancelling or failing, the flag is cleared,
				// resources are closed, state is saved and instance is cleared; startDownload
				// waits on that last step.
				running = false;
				try
				{
					if (inputStream != null)
						inputStream.close();
					if (conn != null)
						closeConnection(conn);
					if (outputStream != null)
						outputStream.close();
				}
				catch (Exception e)
				{
					if (WebNetCommon.chineseLocale)
						WebNetLog.logError("关闭更新系统资源失败，下次启动继续下载", e);
					else
						WebNetLog.logError("html update close http error ", e);
				}

				// save current state to file
				saveState();
				instance = null;
				System.gc();
			}
		}
	}
}
