/*
 * Drives SMS billing against Robolectric's SMS manager. PreSMSBillingPoint gives the price text
 * for a known point and fails for an unknown one, and SMSBillingPoint sends a text message.
 * SendSMSCB receives a result only when that message's sent intent is answered. Two messages are
 * in flight at once, which shows that each answer reaches the callback with its own order mark.
 */
package com.tencent.webnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;

/** SMS billing points: the price to confirm, the SMS, and its sent result reaching SendSMSCB once. */
@RunWith(RobolectricTestRunner.class)
public class SmsBillingTest extends WebNetHost {
    @Test
    public void billingPointSendsItsSmsAndOnlyTheRadiosAnswerDecides() throws Exception {
        init();
        PreSMSReturn price = WebNetInterface.PreSMSBillingPoint(1);
        assertEquals("资费4元，由短信支付", price.m_contents);
        // Point 9 gives a result whose m_bSuccess is false, unlike point 1 above.
        assertFalse(WebNetInterface.PreSMSBillingPoint(9).m_bSuccess);

        WebNetInterface.SMSBillingPoint(1, "order-1");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("1066000001", sms.getDestinationAddress());
        assertEquals("CTRO#1", sms.getText());
        WebNetInterface.SMSBillingPoint(2, "order-2"); // two in flight
        ShadowSmsManager.TextSmsParams second = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Idling the main looper here proves that sending alone posts nothing to SendSMSCB.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), smsResults); // unpaid until the radio answers

        sms.getSentIntent().send(activity, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1040 order-1"), smsResults);

        // A failure code answered for the second message reaches the callback as a different
        // result number, paired with order-2, and the first entry stays unchanged.
        second.getSentIntent().send(activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1040 order-1", "1042 order-2"), smsResults);
    }
}
