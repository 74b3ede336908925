// Stand-in for the TalkingData SDK's account (TDGAAccount): each call is logged with tag "TalkingData".
package com.tendcloud.tenddata;

public class TDGAAccount {
    public enum AccountType { ANONYMOUS }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.log("setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        TalkingDataGA.log("setAccountType " + accountId + " " + type);
    }
}
