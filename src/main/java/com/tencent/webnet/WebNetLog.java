/*
 * Provides error helpers: logError writes a message to the Android error log under a fixed tag,
 * adding the exception's stack trace when one is given. reportError builds a text from device
 * build details, sdkBuildId, the host package name, the message and any trace. It then sends that
 * text as a "reportBug" request with the same fields CrashReporter uses.
 */
package com.tencent.webnet;

import com.qq.WapGame.ReportRequestData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

class WebNetLog
{
	private static final String TAG = "QQWebNet";

	protected static void logError(String err, Exception e)
	{
		if (e != null)
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(os);
			e.printStackTrace(out);
			err += "\n\t" + os.toString();
		}
		android.util.Log.e(TAG, err);
	}

	protected static void reportError(String err, Exception e)
	{
		String pkgName = "";
		if (WebNetCommon.getActivity() != null)
			pkgName = WebNetCommon.getActivity().getPackageName();
		String log = "\n\tSDK:" + WebNetCommon.sdkBuildId + "phone:" + android.os.Build.MODEL + ",SDK:"
				+ android.os.Build.VERSION.SDK + ",framwork:" + android.os.Build.VERSION.RELEASE + "game:" + pkgName
				+ "运行时错误！ " + err;
		// With a trace, the separator follows the trace directly; without one, a line break is put
		// before it so it still starts on its own line.
		if (e != null)
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(os);
			e.printStackTrace(out);
			log += "\n\t" + os.toString();
			log += "-------------------------------------------------------------------------\n\t";
		}
		else
			log += "\n\t-------------------------------------------------------------------------\n\t";

		SessionStore session = SessionStore.getInstance();
		HttpConnection http = null;
		try
		{
			ReportRequestData reportData = new ReportRequestData();
			String qq = "";
			if (session != null)
			{
				// The literal "uin" is the same key as SessionStore.UIN_KEY.
				Object o = session.get("uin");
				if (o != null)
					qq = (String) session.get("uin");
			}
			reportData.setUin(qq);
			reportData.setCpId(WebNetCommon.cpId);
			reportData.setGameId(WebNetCommon.gameId);
			reportData.setVersion("V2.0");
			reportData.setSessionId(WebNetCommon.sessionId);
			reportData.setErrorLog(log);
			http = WebNetCommon.createRequest("reportBug");
			if (http != null && http.setRequestData(reportData.toByteArray()))
			{
				http.send();
			}
		}
		catch (Exception ignored)
		{
		}

		// Failures while building or sending are dropped above, so reportError never throws to its
		// caller; the connection is closed whenever one was created.
		if (http != null)
			http.close();
	}
}
