/*
 * Sells in-game items through the com.tencent.webnet SMS billing service, on top of
 * CtrBillingManager. The constructor fills the per-product lookup maps, registers every product in
 * itemList with a billing code and money label taken by array position, and registers the SMS
 * result callback with WebNetInterface. purchase records the requested id in the static
 * BillingproductId and, if itemList knows it, runs PayBilling on the UI thread, which chains a
 * price prompt, a yes/no dialog and the SMS send. The callback later reads that same static id to
 * report purchased or purchaseCanceled, so a second purchase started before the result arrives
 * replaces the id the result is applied to.
 */
package com.zaldelix.ctr.billing.purchasechannel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.example.ifreeupdate.UpdateServerManager;
import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;
import com.zaldelix.ctr.CtrView;
import com.zaldelix.ctr.billing.CtrBillingManager;

import java.util.HashMap;

public class CtrBillingPurchaseChannel extends CtrBillingManager {

	private static final String TAG = "CTR_BILLING_GAME_BASE";

	private static final int pid = 2032;
	private static final int cid = 2274;

	public static ProgressDialog pd;

	public static int PayId = 1;

	public static AlertDialog.Builder builder2nd;

	private static int cur_packet = 0;
	private static int cur_level = 0;
	/**
	 * Read in parallel with productsIDs by index in the constructor loop, as is
	 * CMCC_JD_billingMoney; each array needs at least as many entries as productsIDs (23 each
	 * now), or the constructor throws ArrayIndexOutOfBoundsException.
	 */
	private static String[] CMCC_JD_billingCode = { "005", "006", "007", "008",
			"009", "010", "011", "012", "013", "013", "013", "013", "013",
			"013", "013", "013", "013", "013", "013", "013", "013", "013","013"};
	private static String[] CMCC_JD_billingMoney = { "5RMB", "2RMB", "4RMB",
			"6RMB", "6RMB", "3RMB", "0.5RMB", "3RMB", "0.5RMB", "0.5RMB",
			"0.5RMB", "0.5RMB", "0.5RMB", "0.5RMB", "0.5RMB", "0.5RMB",
			"0.5RMB", "0.5RMB", "0.5RMB", "0.5RMB", "0.5RMB", "0.5RMB","0.5RMB"};

	// 固定支付项目名称
	String unlockBoxes = "unlockBoxes"; // 解锁所有宝箱
	String superpower1 = "superpower1";
	String superpower2 = "superpower2";

	String superpower3 = "superpower3";

	String superpower4 = "superpower4"; 

	String unlockLevel1 = "unlockLevel1";
	String refillSoftPower = "refillSoftPower";

	String unlockLevel3 = "unlockLevel3";
	String superpowerDiscount = "superpowerDiscount";
	String unlockBox1 = "unlockBox1";
	String unlockBox2 = "unlockBox2"; 
	String unlockBox3 = "unlockBox3"; 
	String unlockBox4 = "unlockBox4";

	String unlockBox5 = "unlockBox5";

	String unlockBox6 = "unlockBox6";

	String unlockBox7 = "unlockBox7"; 

	String unlockBox8 = "unlockBox8";

	String unlockBox9 = "unlockBox9";

	String unlockBox10 = "unlockBox10";

	String unlockBox11 = "unlockBox11"; 

	String unlockBox12 = "unlockBox12"; 

	String unlockBox13 = "unlockBox13";

	String unlockBox14 = "unlockBox14";

	String unlockBox15 = "unlockBox15";

	/**
	 * Holds only superpower1 and unlockBoxes, as yuan amounts in strings; price() falls back to
	 * the base class for every other id, and TalkingPaysuccess parses these with Double.valueOf.
	 */
	private HashMap<String, String> prices = new HashMap<String, String>();
	protected HashMap<String, Integer> values = new HashMap<String, Integer>(); // 对应项目的数量
	// TalkingData从平台注册的参数值
	protected HashMap<String, String> talkvalue = new HashMap<String, String>();
	// 本地计费参数
	protected HashMap<String, Integer> tengxunvalues = new HashMap<String, Integer>();
	// TalkingData订单项目名称
	protected HashMap<String, String> billingname = new HashMap<String, String>();

	// 计费参数
	protected HashMap<String, Integer> billing = new HashMap<String, Integer>();

	private boolean available = true;

	/**
	 * Field initializers run in text order, so every string field used here must be declared above
	 * this array, or its slot would be null.
	 */
	String[] productsIDs = new String[] {

			unlockBoxes, superpower1, superpower2, superpower3, unlockLevel1,
			refillSoftPower, unlockLevel3, superpowerDiscount, unlockBox1,
			unlockBox2, unlockBox3, unlockBox4, unlockBox5,unlockBox6,unlockBox7,
			unlockBox8,unlockBox9,unlockBox10,unlockBox11,unlockBox12,unlockBox13,
			unlockBox14,unlockBox15

	};

	static public interface GameBillingCallBack {
		public void paySuccess();

		public void payFail();

		public void payCannel();
	}

	public boolean isOpenSound() {
		return true;
	}

	public CtrBillingPurchaseChannel(Activity activity, CtrView view) {
		super(activity, view);

		pricesReceived = true;

		// 设置计费参数
		billing.put(unlockBoxes, 0);
		billing.put(superpower1, 1);
		billing.put(superpower2, 2);
		billing.put(superpower3, 3);
		billing.put(unlockLevel1, 4);
		billing.put(refillSoftPower, 5);
		billing.put(unlockLevel3, 6);
		billing.put(superpowerDiscount, 7);
		billing.put(unlockBox1, 8);
		billing.put(unlockBox2, 8);
		billing.put(unlockBox3, 8);
		billing.put(unlockBox4, 8);
		billing.put(unlockBox5, 8);
		billing.put(unlockBox6, 8);
		billing.put(unlockBox7, 8);
		billing.put(unlockBox8, 8);
		billing.put(unlockBox9, 8);
		billing.put(unlockBox10, 8);
		billing.put(unlockBox11, 8);
		billing.put(unlockBox12, 8);
		billing.put(unlockBox13, 8);
		billing.put(unlockBox14, 8);
		billing.put(unlockBox15, 8);

		// For example, i = 0 maps unlockBoxes to code "005" and label "5RMB", and i = 8 maps
		// unlockBox1 to "013" and "0.5RMB".
		for (int i = 0; i < productsIDs.length; i++) {
			itemList.put(productsIDs[i], new ProductDescription(
					CMCC_JD_billingCode[i], false, CMCC_JD_billingMoney[i]));
		}
		
		prices.put(superpower1, "2"); // 2元
		prices.put(unlockBoxes, "4"); // 4元
		
		
		values.put(superpower1, 3);
		values.put(unlockBoxes, 0);
		
		// 设定计费参数名称
		billingname.put(superpower1, "超能力3个");
		billingname.put(unlockBoxes, "解锁所有盒子");	
		
		
		// 设定腾讯计费参数
		tengxunvalues.put(superpower1, 2);
		tengxunvalues.put(unlockBoxes, 1);
		
		// Used as the TalkingData custom event name when a payment for that product succeeds.
		talkvalue.put(superpower1, "TX_2RMB(3ESP)_paysuccess"); 
		talkvalue.put(unlockBoxes, "TX_4RMB(UnlockAllBoxes)_paysuccess");

		
		// 更新检测
		UpdateServerManager.enterGameDetection(activity, String.valueOf(pid),
				"2118", "", false);

		// 腾讯计费初始化
		WebNetInterface.Init(activity, new WebNetEvent() {
			// 短信返回值
			@Override
			public boolean SendSMSCB(int r, String szMark) {

				// Hides the spinner that the send button showed; pd is the dialog that
				// showProgressDialog created in PayBilling.
				pd.dismiss();
				// Only 1040 takes the success path; every other result code, whatever its meaning,
				// reports a cancel.
				switch (r) {
				case 1040:// 成功
					// Only a result carrying the mark that PayBilling sends grants the item, while
					// the analytics report below runs for any 1040 result.
					if (szMark.equals("tengxun_mark")) { // 如果是腾讯计费
						// Hands purchased to the view's event queue instead of calling it on this
						// callback's thread.
						view.queueEvent(new Runnable() {
							public void run() {
								CtrBillingPurchaseChannel.this.purchased(BillingproductId);
							}
						});
					}
					Log.e("billingname.get(BillingproductId)",
							"billingname.get(BillingproductId)=" + billingname.get(BillingproductId));
					Log.e("prices.get(BillingproductId)",
							"prices.get(BillingproductId)" + prices.get(BillingproductId));
					Log.e("talkvalue.get(BillingproductId)",
							"talkvalue.get(BillingproductId)" + talkvalue.get(BillingproductId));
					// Reports the payment with the name, price and event name looked up for the
					// stored product id, with "TX_CTRO_2C" as the pay mode.
					TalkingData.TalkingPaysuccess(activity,
							billingname.get(BillingproductId),
							prices.get(BillingproductId),
							talkvalue.get(BillingproductId), "TX_CTRO_2C");
					break;
				default:// 失败或取消
					view.queueEvent(new Runnable() {
						public void run() {
							CtrBillingPurchaseChannel.this.purchaseCanceled(BillingproductId);
						}
					});
					break;
				}

				 return true;

			}

			@Override
			public boolean SyncMicBlogCB(int r, String szMark) {

				return false;
			}

		});

	}

	@Override
	public boolean available() {
		return available;
	}

	public static String BillingproductId;

	@Override
	public void purchase(String productId) {

		Log.e("purchase", " _____________ productId=" + productId);
		// Stored statically so that the dialog buttons and the SMS callback, which run later, can
		// tell which product this is.
		BillingproductId = productId;
		cur_packet = 0;
		cur_level = 0;
		// An id that itemList lacks does nothing, and neither purchased nor purchaseCanceled is
		// called for it.
		if (itemList.containsKey(BillingproductId)) {
			// PayBilling builds and shows dialogs, so it is moved onto the UI thread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					PayBilling();
				}
			});

		}
		return;
	}

	/**
	 * 查询计费点后弹出购买确认框, 确认后以tengxun_mark发送计费短信
	 */
	public void PayBilling() {
		// The pre-query comes first; its m_contents text is shown in the first prompt and its
		// m_bSuccess decides whether any dialog appears.
		PreSMSReturn m_ret = WebNetInterface
				.PreSMSBillingPoint(tengxunvalues.get(BillingproductId));
		Log.e("开始计费", "m_bSuccess==" + m_ret.m_bSuccess);
		// Only creates the spinner; it is shown after the SMS is sent and dismissed in SendSMSCB.
		showProgressDialog(activity);
		// The second confirmation is kept in a static so that the first prompt's confirm button
		// can show it.
		builder2nd = new AlertDialog.Builder(activity);
		builder2nd.setTitle("温馨提示");
		builder2nd.setMessage("确认支付,请点击'是'发送短信;取消请点击'否'")
				.setCancelable(false)
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Sends the billing SMS with the "tengxun_mark" mark; the outcome
								// arrives later in SendSMSCB, which checks that mark.
								WebNetInterface.SMSBillingPoint(
										tengxunvalues.get(BillingproductId),
										"tengxun_mark");
								pd.show();

							}
						})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Declining here reports a cancel on the view's event queue, the same way
						// a failed SMS result does.
						view.queueEvent(new Runnable() {
							public void run() {
								CtrBillingPurchaseChannel.this.purchaseCanceled(BillingproductId);
							}
						});

					}
				});
		// 显示短信金额
		if (m_ret.m_bSuccess == true) {
			// 计费提示
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Reached only when the pre-query succeeded; otherwise neither dialog is shown and
			// nothing reports back for this purchase.
			builder.setTitle("提示");
			builder.setMessage(
					"您将购买\"" + billingname.get(BillingproductId) + "\","
							+ m_ret.m_contents)
					.setCancelable(false)
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// The order the user sees is the price prompt, then the yes/no
									// dialog, then the SMS send.
									builder2nd.show();

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									dialog.cancel();
									view.queueEvent(new Runnable() {
										public void run() {
											CtrBillingPurchaseChannel.this.purchaseCanceled(BillingproductId);
										}
									});
								}
							});
			builder.show();
		}

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public String price(String productId) {
		// Local prices win; for example, price("superpower1") returns "2" without asking the base
		// class.
		if (prices.containsKey(productId)) {
			return prices.get(productId);
		} else {
			return super.price(productId);
		}
	}

	@Override
	public int value(String productId) {
		// Local values win; unlockBoxes yields 0 and superpower1 yields 3.
		if (values.containsKey(productId)) {
			return values.get(productId);
		} else {
			return super.value(productId);
		}
	}

	@Override
	public void restoreTransactions(boolean silentRestore) {

	}

	/**
	 * Sets the static pack and level values, which purchase resets to 0 on each call.
	 */
	public void SetParam(int pack, int level) {
		cur_packet = pack;
		cur_level = level;
	}

	// 创建等待框
	public void showProgressDialog(Activity activity) {
		// Each call replaces the static pd, so SendSMSCB dismisses the dialog from the latest
		// PayBilling.
		pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("正在付费，请稍等");
		pd.setCancelable(false);
	}

	// 对话框
	public void dialogShow(Context activity, String title, String content,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(content);
		// Both buttons share one listener, which tells them apart by the which argument
		// (BUTTON_POSITIVE or BUTTON_NEGATIVE).
		builder.setPositiveButton("确认", listener);
		builder.setNegativeButton("取消", listener);
		builder.show();
	}

	public void DoEvent(int InEvent) {
		return;
	}

	public void DoEventExt(int InEvent) {
		return;
	}

	// 退出游戏代码
	public void exitGame() {
	}
}
