/*
 * Replaces the process-wide default uncaught-exception handler so that a crash is first written to
 * the error log and then sent as a "reportBug" request. The log holds device build details, the
 * host package name and the stack trace, and the request carries the session uin and the common
 * cpId, gameId and sessionId. After sending, the SDK is shut down through
 * WebNetInterface.Destroy(), and the exception is then handed to whichever handler was the default
 * before, so normal crash handling still runs.
 */
package com.tencent.webnet;

import com.qq.WapGame.ReportRequestData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 异常捕获组件
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler
{
	/**
	 * The default handler from before installation; each crash is passed to it last.
	 */
	protected Thread.UncaughtExceptionHandler previousHandler = null;

	public static void install()
	{
		// Class names are compared so that a second install() call does not wrap one reporter
		// inside another.
		if (!Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
				.equals(CrashReporter.class.getName()))
		{
			// The constructor registers the instance itself, so the reference need not be kept.
			new CrashReporter();
		}
	}

	private CrashReporter()
	{
		super();
		// Read before setDefaultUncaughtExceptionHandler so the old handler is not lost.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void uncaughtException(Thread thread, Throwable e)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(os);
		e.printStackTrace(out);
		String pkgName = "";
		if (WebNetCommon.getActivity() != null)
			pkgName = WebNetCommon.getActivity().getPackageName();
		String log = "\n\tSDK:20120920101810phone:" + android.os.Build.MODEL + ",SDK:"
				+ android.os.Build.VERSION.SDK + ",framwork:" + android.os.Build.VERSION.RELEASE + "game:" + pkgName
				+ "\n\t" + os.toString();
		log += "-------------------------------------------------------------------------\n\t";
		if (WebNetCommon.chineseLocale)
			WebNetLog.logError("未捕获异常 = " + log, null);
		else
			WebNetLog.logError("global uncatch Exception = " + log, null);
		SessionStore session = SessionStore.getInstance();
		HttpConnection http = null;
		// Any failure while building or sending the report is swallowed, so closing, Destroy and
		// forwarding still run.
		try
		{
			ReportRequestData reportData = new ReportRequestData();
			String qq = "";
			if (session != null)
			{
				Object o = session.get(SessionStore.UIN_KEY);
				if (o != null)
					qq = (String) session.get(SessionStore.UIN_KEY);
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

		if (http != null)
			http.close();

		WebNetInterface.Destroy();

		previousHandler.uncaughtException(thread, e);
	}
}
