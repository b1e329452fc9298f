/*
 * Bean for one paid order. HClient fills it from the "data" of a "charge" message with fastjson's
 * getObject, matching fields by name. Every field is a boxed type or String, so a field missing
 * from the message stays null.
 */
package com.belrevex.fataccess.socketcommon.vo;

/**
 * A paid order that the pay-notify server pushes to the player's client.
 */
public class ChargeOrder {
    private String orderId;
    private Long uid;
    private String itemName;
    private Integer amount;
    private String callbackInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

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
}
