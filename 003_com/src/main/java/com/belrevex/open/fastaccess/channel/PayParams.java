/*
 * Holds the values of one payment request: the item name, the amount, the game's callback info and
 * a map of extra values, each set and read through plain accessors.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * One payment the game asks for: item name, amount in fen, the game's callback info and extra
 * values by key.
 */
public class PayParams {
    private String itemName;
    private Integer amount;
    private String callbackInfo;
    /**
     * Created with the object and never replaced. Adding a key that already exists overwrites its
     * value, and reading an absent key gives null.
     */
    private final Map<String, String> extendParams = new HashMap<String, String>();

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void addExtendParam(String key, String value) {
        extendParams.put(key, value);
    }

    public String getExtendParam(String key) {
        return extendParams.get(key);
    }

    @Override
    public String toString() {
        // Puts every field and the whole extra-value map on one line; unset fields print as null.
        return "PayParams{itemName=" + itemName + ", amount=" + amount + ", callbackInfo=" + callbackInfo
                + ", extendParams=" + extendParams + "}";
    }
}
