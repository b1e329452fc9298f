package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for TalkingData's game account (analytics; the SDK is not served by any registry):
 * keeps the current account and logs what is set on it.
 */
public class TDGAAccount {
    private static final String TAG = "TalkingData";

    /** Account kinds as the game tells them apart. */
    public enum AccountType {
        TYPE1, TYPE2, TYPE3, TYPE4
    }

    private static TDGAAccount current;

    private final String accountId;
    private String accountName;
    private AccountType accountType;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static synchronized TDGAAccount setAccount(String accountId) {
        current = new TDGAAccount(accountId);
        Log.i(TAG, "account " + accountId);
        return current;
    }

    /** The current account; one for this device's id when none was set yet. */
    public static synchronized TDGAAccount getTDGAccount(Context context) {
        if (current == null) {
            setAccount(TalkingDataGA.getDeviceId(context));
        }
        return current;
    }

    public void setAccountName(String name) {
        accountName = name;
        Log.i(TAG, "account " + accountId + " name " + accountName);
    }

    public void setAccountType(AccountType type) {
        accountType = type;
        Log.i(TAG, "account " + accountId + " type " + accountType);
    }
}
