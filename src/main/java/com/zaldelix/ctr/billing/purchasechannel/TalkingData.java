/*
 * Wraps TalkingData Game Analytics calls. TalkingInit records the channel name, which
 * TalkingPaysuccess later uses as the key of its custom event map; each payment report sends a
 * charge request, its success and a custom event.
 */
package com.zaldelix.ctr.billing.purchasechannel;

import android.content.Context;
import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TalkingData {
	private static String CName = "";

	// TalkingData初始化
	public static void TalkingInit(Context activity, String AppKey,
			String ChannelName) {
		Log.e("TalkingData", "_________________________-TalkingData111");
		CName = ChannelName;
		TalkingDataGA.init(activity, "YOUR_TALKINGDATA_APP_KEY",
				ChannelName);
		// The account id is the device id with the channel name appended.
		TDGAAccount.setAccount(TalkingDataGA.getDeviceId(activity)+ChannelName);
		TalkingDataGA.setVerboseLogEnabled();
	}

	// TalkingData支付成功
	public static void TalkingPaysuccess(Context activity, String OrderName,
			String OrderPrice, String TalkingEvent, String PayMode) {
		// The order id is the device id plus the local time to the second, so two reports from one
		// device within the same second share an id.
		String OrderID = TalkingDataGA.getDeviceId(activity)
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System
						.currentTimeMillis()));
		Log.e("订单号", OrderID);
		// The charge request carries 0.0 virtual currency and is marked successful right away,
		// since this is called only after the payment is done.
		TDGAVirtualCurrency.onChargeRequest(OrderID, OrderName,
				Double.valueOf(OrderPrice), "CNY", 0.0, PayMode);
		TDGAVirtualCurrency.onChargeSuccess(OrderID);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(CName, OrderName);
		TalkingDataGA.onEvent(TalkingEvent, map); // 自定义事件
		Log.e("统计参数", TalkingEvent);
	}
}
