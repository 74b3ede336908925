package com.tencent.webnet;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * One request to the game center: the JCE bytes are POSTed to the command's URL and the reply's
 * bytes are read back. init reads the network state and the system's proxy for all requests.
 */
class HttpConnection
{
	/**
	 * Shared by all requests, and only init changes these values. A null activity keeps the last
	 * values.
	 */
	private static boolean networkUp = false;
	private static String proxyHost = null;
	private static int proxyPort = 0;

	private String url;
	private byte[] requestData = null;
	private HttpURLConnection conn = null;

	protected HttpConnection()
	{
		this(null);
	}

	protected HttpConnection(String url)
	{
		this.url = url;
	}

	/**
	 * read the network state and the proxy that the system's settings name
	 */
	protected static void init(Activity activity)
	{
		if (activity == null)
			return;
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		networkUp = info != null && info.isConnected();
		ProxyInfo proxy = cm.getDefaultProxy();
		// An empty proxy host means no proxy, so requests go direct.
		proxyHost = proxy == null || proxy.getHost() == null || proxy.getHost().length() == 0 ? null : proxy.getHost();
		proxyPort = proxy == null ? 0 : proxy.getPort();
	}

	/**
	 * the network was up at the last init
	 */
	protected static boolean isNetworkUp()
	{
		return networkUp;
	}

	protected static boolean useProxy()
	{
		return proxyHost != null;
	}

	protected static String getProxyHost()
	{
		return proxyHost;
	}

	protected static int getProxyPort()
	{
		return proxyPort;
	}

	protected boolean setRequestData(byte[] data)
	{
		requestData = data;
		return data != null;
	}

	protected boolean send(byte[] data)
	{
		// Null data sends nothing and gives false.
		return setRequestData(data) && send();
	}

	/**
	 * POST the request data; true when the server answered 200
	 */
	protected boolean send()
	{
		try
		{
			conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			// No request data set means an empty POST body.
			out.write(requestData == null ? new byte[0] : requestData);
			out.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		}
		catch (Exception e)
		{
			WebNetLog.logError("http send error " + url, e);
			return false;
		}
	}

	/**
	 * the reply's bytes, null when there are none
	 */
	protected byte[] receive()
	{
		// Null until send has opened the connection.
		if (conn == null)
			return null;
		try
		{
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			in.close();
			// An empty reply gives null, the same as a failure.
			return bytes.size() == 0 ? null : bytes.toByteArray();
		}
		catch (Exception e)
		{
			WebNetLog.logError("http receive error " + url, e);
			return null;
		}
	}

	protected void close()
	{
		if (conn != null)
			conn.disconnect();
		// Safe to call more than once, and after a failed send.
		conn = null;
	}

	/**
	 * fire and forget: sends data (or a GET without it) on a thread of its own, ignoring the reply
	 */
	protected void request(final String url, final byte[] data)
	{
		new Thread(new Runnable() {
			public void run()
			{
				HttpConnection http = new HttpConnection(url);
				try
				{
					// send catches its own errors, so this catch covers only the GET branch.
					if (data != null)
					{
						http.send(data);
					}
					else
					{
						http.conn = open(url);
						// Asking for the response code is what makes the GET request go out.
						http.conn.getResponseCode();
					}
				}
				catch (Exception e)
				{
					WebNetLog.logError("http request error " + url, e);
				}
				http.close();
			}
		}).start();
	}

	private static HttpURLConnection open(String url) throws Exception
	{
		// Whenever init found a system proxy, every request goes through it.
		if (useProxy())
			return (HttpURLConnection) new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
