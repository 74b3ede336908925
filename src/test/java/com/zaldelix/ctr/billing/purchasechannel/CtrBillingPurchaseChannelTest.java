/*
 * Robolectric tests of SMS purchases through app.billing. Purchase shows a price dialog, and 确认
 * there opens a 温馨提示 dialog whose 是 sends an SMS; the test then fires that SMS's sent intent with
 * a result code. The engine hears purchased or purchaseCanceled with the product id, and
 * TalkingData hears charge lines only on success. The last test checks prices, values and the
 * operator choice of IUtil.getSP.
 */
package com.zaldelix.ctr.billing.purchasechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.zaldelix.ctr.CtrApp;
import com.zaldelix.ctr.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;

/** SMS purchase from the game, through the billing channel that CtrApp creates. */
@RunWith(RobolectricTestRunner.class)
public class CtrBillingPurchaseChannelTest {
    private final CtrApp app = Device.startGame();

    /** Taps the button with the text on the dialog showing last, and returns the dialog that shows then. */
    private static AlertDialog tap(String text) {
        // Idling first shows any dialog still posted to the main looper. A button is clicked only
        // if its text matches, and the second idle lets the next dialog or SMS follow.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void answerSms(int result) throws Exception {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Fires the sent PendingIntent of the last SMS with the result code, as the platform does
        // when a send ends; the null intent adds no extras.
        sms.getSentIntent().send(CtrApp.instance, result, null);
    }

    /** Waits, idling the main looper, until the engine or TalkingData has heard that many lines. */
    private static List<String> heard(String tag, int count) throws InterruptedException {
        // Returns every line once there are at least count, so it may hold more.
        Device.waitFor(() -> Device.logged(tag).size() >= count);
        return Device.logged(tag);
    }

    @After
    public void stopGame() throws InterruptedException {
        Device.stopGame();
    }

    @Test
    public void confirmedPurchaseIsBoughtOnlyWhenTheSmsIsSent() throws Exception {
        ShadowLog.clear();
        app.billing.purchase("superpower1");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog price = ShadowAlertDialog.getLatestAlertDialog();
        // The 2 in the message matches price(superpower1), and the 3 in the item name matches
        // value(superpower1) below.
        assertEquals("您将购买\"超能力3个\",资费2元，由短信支付", shadowOf(price).getMessage().toString());

        AlertDialog confirm = tap("确认");
        assertEquals("温馨提示", shadowOf(confirm).getTitle().toString());
        tap("是");
        assertEquals("CTRO#2", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // Nothing is granted when the SMS is sent: the engine stays silent until its result comes
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), Device.logged("engine"));

        answerSms(Activity.RESULT_OK);

        assertEquals(List.of("purchased superpower1"), heard("engine", 1));
        List<String> charge = heard("TalkingData", 3);
        // The order id is generated, so it is read from the first charge line and then checked on
        // the success line.
        String order = charge.get(0).split(" ")[1];
        assertEquals("TDGAVirtualCurrency.onChargeRequest " + order + " 超能力3个 2.0 CNY 0.0 TX_CTRO_2C", charge.get(0));
        assertEquals("TDGAVirtualCurrency.onChargeSuccess " + order, charge.get(1));
        assertEquals("onEvent TX_2RMB(3ESP)_paysuccess {TX_CTRO_2C=超能力3个}", charge.get(2)); // the channel's name is the key
    }

    @Test
    public void failedSmsNoAndCancelEachCancelThePurchase() throws Exception {
        ShadowLog.clear();
        app.billing.purchase("superpower1");
        tap("确认");
        tap("是");
        answerSms(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals(List.of("purchaseCanceled superpower1"), heard("engine", 1));

        app.billing.purchase("superpower1");
        tap("确认");
        tap("否");
        heard("engine", 2); // the game hears one answer before it starts the next purchase
        app.billing.purchase("unlockBoxes");
        // 取消 on the price dialog cancels without reaching the second dialog.
        tap("取消");

        assertEquals(List.of("purchaseCanceled superpower1", "purchaseCanceled superpower1", "purchaseCanceled unlockBoxes"),
                heard("engine", 3));
        // No cancel path reports a charge to TalkingData.
        assertTrue(Device.logged("TalkingData").stream().noneMatch(line -> line.contains("onCharge")));
    }

    @Test
    public void pricesValuesUnknownProductsAndOperator() {
        assertEquals("2", app.billing.price("superpower1"));
        assertEquals("4RMB", app.billing.price("superpower2"));
        assertEquals(3, app.billing.value("superpower1"));
        assertEquals(1, app.billing.value("superpower2"));
        // An unknown product shows no dialog, so the latest dialog is still the one from before.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        app.billing.purchase("noSuchProduct");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

        IUtil util = IUtil.instance();
        // Before any SIM operator is set, getSP gives the default passed in even with all three
        // flags set. After the operator is set to 46002, the first flag alone gives CMCC, and a
        // false first flag with the others true gives the default.
        assertEquals(IUtil.DSF, util.getSP(app, true, true, true, IUtil.DSF));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46002");
        assertEquals(IUtil.CMCC, util.getSP(app, true, false, false, IUtil.DSF));
        assertEquals(IUtil.DSF, util.getSP(app, false, true, true, IUtil.DSF));
        assertNull(app.billing.price("noSuchProduct"));
    }
}
