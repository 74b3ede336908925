package com.tencent.webnet;

/**
 * The SDK's own hearing of the upload results, before the player's toast: it logs the failures.
 */
class WebNetInternalEvent
{
	protected void onUploadPointsResult(EntryGroup result)
	{
		logFailure("upload points", result);
	}

	protected void onUploadAchievementResult(EntryGroup result)
	{
		logFailure("upload achievement", result);
	}

	private void logFailure(String what, EntryGroup result)
	{
		// A type other than 0 is logged as a failure, with its label.
		if (result.type != 0)
			WebNetLog.logError(what + " error " + result.type + " " + result.label, null);
	}
}
