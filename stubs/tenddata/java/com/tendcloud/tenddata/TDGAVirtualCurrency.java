// Stand-in for the TalkingData SDK's payments (TDGAVirtualCurrency): each call is logged with tag
// "TalkingData".
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
            double virtualCurrencyAmount, String paymentType) {
        TalkingDataGA.log("TDGAVirtualCurrency.onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " "
                + currencyType + " " + virtualCurrencyAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.log("TDGAVirtualCurrency.onChargeSuccess " + orderId);
    }
}
