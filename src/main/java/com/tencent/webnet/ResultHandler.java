/*
 * Turns notifier messages into UI feedback on the looper it is given. Dialog codes open a progress
 * spinner. Result codes first call the registered event callbacks when WebNetCommon.isInit is set,
 * then show a toast chosen by the return code. Every branch works through the owning
 * ResultNotifier's showProgress, dismissProgress or showToast, and showToast itself dismisses any
 * open spinner, so each result message closes the spinner that is showing. Return codes arrive in
 * msg.arg1, except for the two upload results, which carry an EntryGroup in msg.obj whose type
 * field holds the code.
 */
package com.tencent.webnet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Keeps the notifier only to call its UI methods; the looper decides which thread handleMessage
 * runs on, and ResultNotifier passes the main looper.
 */
class ResultHandler extends Handler {
	final ResultNotifier owner;
	ResultHandler(final ResultNotifier owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ResultNotifier.MSG_UPLOAD_POINTS_DIALOG:

			owner.showProgress("QQ游戏中心","正在上传数据，请稍候。", null,null, null);
			break;
		case ResultNotifier.MSG_UPLOAD_POINTS_RESULT:
			// The cast assumes the message was built by postUploadPointsResult; a null obj would
			// fail at entrygroup.type below.
			EntryGroup entrygroup = (EntryGroup)msg.obj;
			if (WebNetCommon.isInit) {
				WebNetCommon.webNetInternalEvent.onUploadPointsResult(entrygroup);
		}
			// The return code travels in type: for example postUploadPoints(0, url) stores 0 here,
			// which selects the success toast.
			switch (entrygroup.type) {

			case 0:
				owner.showToast("上传积分成功");
				break;
			case WebNetEvent.SERVER_RET_NOT_LOGIN:
			case WebNetEvent.NOT_LOGIN:
				owner.showToast("您没有登录！将在下次登录后上传积分");
				break;
			case WebNetEvent.NET_NOT_AVAILABLE:
				owner.showToast("网络没有链接！将在下次登录后上传积分");
				break;
			default:
				owner.showToast("网络拥堵！请稍候上传积分");
			}
			break;
		case ResultNotifier.MSG_GET_POINTS_DIALOG:
			owner.showProgress("QQ游戏中心","正在获取数据，请稍候。", null, null, null);
			break;
		case ResultNotifier.MSG_GET_POINTS_RESULT:
			// Get results read only arg1; the arg2 and obj that postGetPoints attaches are not
			// used here.
			switch (msg.arg1) {
			case 0:
				owner.showToast("获取积分成功");
				break;
			case WebNetEvent.SERVER_RET_NOT_LOGIN:
			case WebNetEvent.NOT_LOGIN:
				owner.showToast("您没有登录！将在下次登录后获取积分");
				break;
			case WebNetEvent.NET_NOT_AVAILABLE:
				owner.showToast("网络没有链接！将在下次登录后获取积分");
				break;
			default:
				owner.showToast("网络拥堵！请稍候获取积分");
			}
			break;
		case ResultNotifier.MSG_UPLOAD_ACHIEVEMENT_DIALOG:
			owner.showProgress("QQ游戏中心","正在上传数据，请稍候。", null,null, null);
			break;
		case ResultNotifier.MSG_UPLOAD_ACHIEVEMENT_RESULT:
			EntryGroup achievements = (EntryGroup)msg.obj;
			if (WebNetCommon.isInit) {
				WebNetCommon.webNetInternalEvent.onUploadAchievementResult(achievements);
			}
			switch (achievements.type) {
			case 0:
				owner.showToast("上传成就成功");
				break;
			case WebNetEvent.SERVER_RET_NOT_LOGIN:
			case WebNetEvent.NOT_LOGIN:
				owner.showToast("您没有登录！将在下次登录后上传成就");
				break;
			case WebNetEvent.NET_NOT_AVAILABLE:
				owner.showToast("网络没有链接！将在下次登录后上传成就");
				break;
			default:
				owner.showToast("网络拥堵！请稍候上传成就");
			}
			break;
		case ResultNotifier.MSG_GET_ACHIEVEMENT_DIALOG:
			owner.showProgress("QQ游戏中心","正在获取数据，请稍候。", null, null,null);
			break;
		case ResultNotifier.MSG_GET_ACHIEVEMENT_RESULT:
			switch (msg.arg1) {
			case 0:
				owner.showToast("获取成就成功");
				break;
			case WebNetEvent.SERVER_RET_NOT_LOGIN:
			case WebNetEvent.NOT_LOGIN:
				owner.showToast("您没有登录！将在下次登录后获取成就");
				break;
			case WebNetEvent.NET_NOT_AVAILABLE:
				owner.showToast("网络没有链接！将在下次登录后获取成就");
				break;
			default:
				owner.showToast("网络拥堵！请稍候获取成就");
			}
			break;
		case ResultNotifier.MSG_UPLOAD_DATA_DIALOG:
			owner.showProgress("QQ游戏中心","正在上传数据，请稍候。", null, null,null);
			break;
		case ResultNotifier.MSG_UPLOAD_DATA_RESULT:
			switch (msg.arg1) {
			case 0:
				owner.showToast("上传数据成功");
				break;
			case WebNetEvent.SERVER_RET_NOT_LOGIN:
			case WebNetEvent.NOT_LOGIN:
				owner.showToast("您没有登录！将在下次登录后上传数据");
				break;
			case WebNetEvent.NET_NOT_AVAILABLE:
				owner.showToast("网络没有链接！将在下次登录后上传数据");
				break;
			default:
				owner.showToast("网络拥堵！请稍候上传数据");
			}
			break;
		case ResultNotifier.MSG_GET_DATA_DIALOG:
			owner.showProgress("QQ游戏中心", "正在获取数据，请稍候。",null, null, null);
			break;
		case ResultNotifier.MSG_GET_DATA_RESULT:
			switch (msg.arg1) {
			case 0:
				owner.showToast("获取数据成功");
				break;
			case WebNetEvent.NOT_LOGIN:
			case WebNetEvent.SERVER_RET_NOT_LOGIN:
				owner.showToast("您没有登录！将在下次登录后获取数据");
				break;
			case WebNetEvent.NET_NOT_AVAILABLE:
				owner.showToast("网络没有链接！将在下次登录后获取数据");
				break;
			default:
				owner.showToast("网络拥堵！请稍候获取数据");
			}
			break;
		case ResultNotifier.MSG_ENTER_CENTER_12:
			owner.showProgress("QQ游戏中心","正在进入游戏中心，请稍候。", null, null,null);
			break;
		case ResultNotifier.MSG_PAY_RESULT_13:
			// Pay results close the spinner explicitly, which every toast branch would also do
			// through showToast.
			owner.dismissProgress();
			if (WebNetCommon.isInit) {
			}
			switch (msg.arg1) {
			case 0:
				owner.showToast("支付成功");
				break;
			case -101:
				owner.showToast("没有网络链接，您必须联网进行支付！");
				break;
			default:
				owner.showToast("支付失败");
			}
			break;
		case ResultNotifier.MSG_SMS_SENDING_14:
			owner.showProgress("QQ游戏中心", "正在发送付费短信...", null, null, null);
			break;
		case ResultNotifier.MSG_SMS_RESULT_15:
			owner.dismissProgress();
			if (WebNetCommon.isInit) {
				// The callback runs before the toast, with the raw return code and the content
				// string sent by postSmsResult.
				WebNetCommon.webNetEvent.SendSMSCB(msg.arg1, (String) msg.obj);
			}
			switch (msg.arg1) {
			// Any code without a case here falls to the generic payment-failed toast.
			case 1040:
				owner.showToast("支付成功");
				break;
			case 1044:
				owner.showToast("短信格式错误！");
				break;
			case 1042:
				owner.showToast("手机信号不稳定，请稍后再试！");
				break;
			case 1043:
				owner.showToast("手机网络没有链接！");
				break;
			default:
				owner.showToast("支付失败");
			}
			break;
		case ResultNotifier.MSG_ENTER_CENTER_16:
			owner.showProgress("QQ游戏中心","正在进入游戏中心，请稍候。", null, null, null);
			break;
		case ResultNotifier.MSG_CONNECT_FAILED:
			owner.dismissProgress();
			int errcode = msg.arg1;
			// Only NET_NOT_AVAILABLE gets its own text; every other error code shows the generic
			// connection-failure toast.
			switch (errcode) {
			case WebNetEvent.NET_NOT_AVAILABLE:
				owner.showToast("没有网络链接，您只有链接网络后才能访问游戏中心！");
				break;
			default:
				owner.showToast("连接游戏中心失败");
			}
			break;
		case ResultNotifier.MSG_SHOW_MESSAGE:
			// obj must be a String, as ShowMessage sends; any other type throws ClassCastException
			// here.
			owner.showToast((String) msg.obj);
			break;
		case ResultNotifier.MSG_SYNC_MICBLOG:
			owner.dismissProgress();
			if (WebNetCommon.isInit) {
				// The callback gets the code and content before the toast, whose text depends on
				// the SyncMicBlog_* codes below.
				WebNetCommon.webNetEvent.SyncMicBlogCB(msg.arg1,
						(String) msg.obj);
			}
			switch (msg.arg1) {
			case WebNetEvent.SyncMicBlog_OK:
				owner.showToast("同步微博成功");
				break;
			case WebNetEvent.SyncMicBlog_SERVER_RET_IMAGE_ERR:
				owner.showToast("无法识别的图片格式");
				break;
			case WebNetEvent.SyncMicBlog_NOT_LOGIN:
				owner.showToast("您还没有登录，请登录后同步微博");
				break;
			case WebNetEvent.SyncMicBlog_NOT_ID:
				owner.showToast("您还没有开通微博");
				break;
			default:
				owner.showToast("同步微博失败");
			}
			break;
		// Unknown codes are dropped silently, so a new message code needs its own case here.
		default:
			break;
		}
	}
	
}
