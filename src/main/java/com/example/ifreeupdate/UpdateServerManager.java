/*
 * Asks an update server for a newer app version and pushed content, stores the reply through
 * UpdateSharedPerence, and offers the update as a dialog or a notification before downloading and
 * installing the APK. enterGameDetection and backgroundDetection each run askServer on a worker
 * thread, after which isNewer compares the stored server version with the stored current version.
 * Downloads go through FileLoadUtils, whose result messages, like those of UpdateDetectionService,
 * arrive on mHandler on the main looper. The static mContext and notifications array are shared by
 * all these threads.
 */
package com.example.ifreeupdate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 更新检测的中心: asks the update server (the manifest's update_url setting) for a newer version
 * and a push, keeps the answer in UpdateSharedPerence, offers the update with UpdateDialog or
 * UpdateNotification, and handles the messages of FileLoadUtils and UpdateDetectionService.
 */
public class UpdateServerManager {
	public final static String Tag = "UpdateServerManager";

	/**
	 * Set by enterGameDetection or by a service message in mHandler, and read by the
	 * download-finished branch to install the file.
	 */
	private static Context mContext;
	/** 通知栏中的更新和推送通知, by their id (UpdateFlag, PushFlag) */
	private static UpdateNotification[] notifications = new UpdateNotification[3];

	/**
	 * FileLoadUtils messages carry the loadFlag in arg1 and the file path in obj; any other what
	 * is taken as an UpdateDetectionService message whose obj is a Context.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			L.e(Tag, "handleMessage:" + msg.what + " loadFlag:" + msg.arg1);
			if (msg.what == FileLoadUtils.LoadFinish || msg.what == FileLoadUtils.FileExist) {
				// loadFlag 0 is the download started from the dialog, which has no notification,
				// so only flags UpdateFlag and PushFlag touch a notification slot.
				if (msg.arg1 != 0) {
					notifications[msg.arg1].setContent("下载完成", View.GONE);
					notifications[msg.arg1].mNotify();
				}
				// A file that already exists is installed just as a freshly downloaded one.
				FileLoadUtils.installFile(mContext, (String) msg.obj);
			} else if (msg.what == FileLoadUtils.LoadError) {
				if (msg.arg1 != 0) {
					notifications[msg.arg1].setContent("下载失败", View.VISIBLE);
					notifications[msg.arg1].mNotify();
				}
			} else {
				// Storing the application context means the static field holds no Activity.
				mContext = ((Context) msg.obj).getApplicationContext();
				if (msg.what == UpdateDetectionService.NetWorkOrClockAvailable) {
					backgroundDetection(mContext);
				} else if (msg.what == UpdateDetectionService.UpdateDownload) {
					download(mContext, UpdateNotification.UpdateFlag);
				} else if (msg.what == UpdateDetectionService.PushDownload) {
					download(mContext, UpdateNotification.PushFlag);
				}
			}
		}
	};

	/**
	 * 进入游戏时检测更新
	 *
	 * @param context
	 * @param productId
	 *            产品号
	 * @param channelId
	 *            渠道号
	 * @param thirdParty
	 *            第三方标识, sent on to the server with the request
	 * @param isBackUpdate
	 *            true: offer a newer version with the notification (background update, loadFlag
	 *            UpdateFlag); false: with UpdateDialog (loadFlag 0)
	 */
	public static void enterGameDetection(final Context context, final String productId,
			final String channelId, final String thirdParty, final boolean isBackUpdate) {
		// Set before the thread starts, so the dialog's yes callback and mHandler have a context
		// to use.
		mContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The ids are stored before askServer, which reads them back from
				// UpdateSharedPerence for its query.
				UpdateSharedPerence.saveUpdateProductId(context, productId);
				UpdateSharedPerence.saveUpdateChannelId(context, channelId);
				UpdateDetectionService.startServiceSelf(context);
				// Checks run in this order, so no request is made offline; a failed request or
				// JSON, or a server version that is not newer, also ends the run quietly.
				if (!UpdateUtils.isNetworkConnected(context) || askServer(context, thirdParty) == null
						|| !isNewer(context)) {
					return;
				}
				if (isBackUpdate) {
					// Slot and flag are both UpdateFlag, so a later UpdateFlag download reuses
					// this notification.
					notification(context, UpdateNotification.UpdateFlag, UpdateNotification.UpdateFlag).mNotify();
					return;
				}
				String title = UpdateSharedPerence.getUpdateTitle(context, "");
				String content = UpdateSharedPerence.getUpdateContent(context, "");
				// The icon is fetched on this worker thread; an empty URL or failed fetch gives
				// null and the dialog is built without an icon.
				Bitmap icon = serverIcon(UpdateSharedPerence.getUpdateIconUrl(context, ""));
				UpdateDialog dialog = icon == null ? new UpdateDialog(context, title, content)
						: new UpdateDialog(context, title, content, new BitmapDrawable(context.getResources(), icon));
				dialog.show(new UpdateDialog.ButtonCallback() {
					@Override
					public void onYesButton() {
						// Flag 0 means no notification is shown, and mHandler only installs the
						// result.
						download(mContext, 0);
					}

					@Override
					public void onNoButton() {
					}
				});
			}
		}).start();
	}

	/** 定时或网络变化时检测: notifies a newer version and a push not yet seen */
	private static void backgroundDetection(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Background checks send an empty thirdParty; product and channel come from what
				// enterGameDetection stored earlier.
				JSONObject answer = askServer(context, "");
				if (answer == null)
					return;
				if (isNewer(context))
					notification(context, UpdateNotification.UpdateFlag, UpdateNotification.UpdateFlag).mNotify();
				// askServer does not save the push id, so comparing with the stored one here finds
				// a new push; saving it at once keeps the same id from being notified twice in a
				// row.
				String pushId = answer.optString("pushId");
				if (!"".equals(pushId) && !pushId.equals(UpdateSharedPerence.getPushID(context, ""))) {
					UpdateSharedPerence.savePushID(context, pushId);
					// When the stored push APK URL is empty the push is text only, so its
					// notification gets PushTxtFlag while still living in slot PushFlag.
					boolean txt = "".equals(UpdateSharedPerence.getPushApkUrl(context, ""));
					notification(context, UpdateNotification.PushFlag,
							txt ? UpdateNotification.PushTxtFlag : UpdateNotification.PushFlag).mNotify();
				}
			}
		}).start();
	}

	/**
	 * 请求更新服务器, keeping its answer in UpdateSharedPerence (all but the push id)
	 *
	 * @return 服务器的应答, null on failure
	 */
	private static JSONObject askServer(Context context, String thirdParty) {
		try {
			// The current version is stored first so that both the query and isNewer read it from
			// UpdateSharedPerence.
			UpdateSharedPerence.saveUpdateCurrProductVersion(context, UpdateUtils.getVersion(context));
			// The base URL is the manifest's update_url meta-data; every parameter goes through
			// encode, so a null value is sent as an empty one.
			String url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("update_url") + "/check"
					+ "?product=" + encode(UpdateSharedPerence.getUpdateProductId(context, ""))
					+ "&channel=" + encode(UpdateSharedPerence.getUpdateChannelId(context, ""))
					+ "&third=" + encode(thirdParty)
					+ "&version=" + encode(UpdateSharedPerence.getUpdateCurrProductVersion(context, ""))
					+ "&package=" + encode(UpdateUtils.getCurrPackageName(context))
					+ "&imsi=" + encode(UpdateUtils.getPhoneIMSI(context))
					+ "&imei=" + encode(UpdateUtils.getPhoneIMEI(context))
					+ "&model=" + encode(UpdateUtils.getPhoneType())
					+ "&net=" + encode(UpdateUtils.getNetworkTypeName(context))
					+ "&roaming=" + encode(UpdateUtils.IsRoaming(context))
					+ "&messageId=" + encode(UpdateSharedPerence.getUpdateMessageID(context, ""))
					+ "&pushId=" + encode(UpdateSharedPerence.getPushID(context, ""));
			// Null here means a status other than 200 or an I/O failure.
			byte[] body = ImageUtil.getImage(url);
			if (body == null)
				return null;
			// Invalid JSON throws into the catch and returns null before any save, so the stored
			// fields keep their earlier values.
			JSONObject answer = new JSONObject(new String(body, "UTF-8"));
			L.e(Tag, "askServer:" + answer);
			// optString gives an empty string for an absent key, so a field the server omits
			// overwrites its stored value with an empty one.
			UpdateSharedPerence.saveUpdateApkUrl(context, answer.optString("apkUrl"));
			UpdateSharedPerence.saveUpdateIconUrl(context, answer.optString("iconUrl"));
			UpdateSharedPerence.saveUpdateTitle(context, answer.optString("title"));
			UpdateSharedPerence.saveUpdateContent(context, answer.optString("content"));
			UpdateSharedPerence.saveUpdateLoadProductVersion(context, answer.optString("version"));
			// The saved message id goes back to the server as the messageId parameter of the next
			// request.
			UpdateSharedPerence.saveUpdateMessageID(context, answer.optString("messageId"));
			UpdateSharedPerence.savePushApkUrl(context, answer.optString("pushApkUrl"));
			UpdateSharedPerence.savePushIconUrl(context, answer.optString("pushIconUrl"));
			UpdateSharedPerence.savePushTitle(context, answer.optString("pushTitle"));
			UpdateSharedPerence.savePushContent(context, answer.optString("pushContent"));
			return answer;
		} catch (Exception e) {
			L.e(Tag, "askServer:" + e);
			return null;
		}
	}

	/** 服务器的版本是否比当前版本新 */
	private static boolean isNewer(Context context) {
		// With no stored server version the answer is false; a missing current version defaults to
		// "0".
		String load = UpdateSharedPerence.getUpdateLoadProductVersion(context, "");
		String curr = UpdateSharedPerence.getUpdateCurrProductVersion(context, "0");
		// Both versions go through UpdateTools.replacePoint and Long.parseLong before
		// UpdateTools.compareTo; a result above 0 means the server's version is newer.
		return !"".equals(load) && UpdateTools.compareTo(Long.parseLong(UpdateTools.replacePoint(load)),
				Long.parseLong(UpdateTools.replacePoint(curr))) > 0;
	}

	/** 下载更新 (loadFlag 0 or UpdateFlag) 或推送 (PushFlag) 的APK, then installed on LoadFinish or FileExist */
	private static void download(final Context context, final int loadFlag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Flag 0 skips the notification; otherwise the slot's existing notification is
				// reused, or one is built from the stored texts, and it shows the downloading
				// text.
				if (loadFlag != 0) {
					UpdateNotification ntf = notifications[loadFlag] != null ? notifications[loadFlag]
							: notification(context, loadFlag, loadFlag);
					ntf.setContent("正在下载…", View.GONE);
					ntf.mNotify();
				}
				// Only PushFlag downloads the push APK; flags 0 and UpdateFlag both use the update
				// APK URL.
				String url = loadFlag == UpdateNotification.PushFlag ? UpdateSharedPerence.getPushApkUrl(context, "")
						: UpdateSharedPerence.getUpdateApkUrl(context, "");
				// loadFlag travels with the download and comes back as arg1 of the handler's
				// message, where it picks the notification to update.
				FileLoadUtils.downLoadFile(context, url, 0, loadFlag);
			}
		}).start();
	}

	/** 更新 (nid UpdateFlag) 或推送 (nid PushFlag) 的通知, from what UpdateSharedPerence keeps */
	private static UpdateNotification notification(Context context, int nid, int ntfFlag) {
		// nid picks both the slot and the texts, while ntfFlag is passed on separately, so a
		// text-only push still occupies slot PushFlag.
		boolean push = nid == UpdateNotification.PushFlag;
		// Replaces any earlier notification in the slot, so later handler messages update this
		// newest one.
		notifications[nid] = new UpdateNotification(context,
				serverIcon(push ? UpdateSharedPerence.getPushIconUrl(context, "") : UpdateSharedPerence.getUpdateIconUrl(context, "")),
				nid, push ? UpdateSharedPerence.getPushTitle(context, "") : UpdateSharedPerence.getUpdateTitle(context, ""),
				push ? UpdateSharedPerence.getPushContent(context, "") : UpdateSharedPerence.getUpdateContent(context, ""),
				ntfFlag);
		return notifications[nid];
	}

	private static Bitmap serverIcon(String url) {
		// An empty URL skips the network and gives null, which callers treat as no icon.
		return "".equals(url) ? null : FileLoadUtils.getServerIcon(url);
	}

	private static String encode(String value) throws Exception {
		// Null becomes an empty parameter rather than the text "null"; URLEncoder turns a space
		// into a plus sign.
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
