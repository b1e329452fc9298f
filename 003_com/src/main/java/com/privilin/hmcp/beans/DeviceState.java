/*
 * Holds the connection state of a device in a numbered slot, with setters for updating it in place
 * and two text forms: JSON for exchange and a readable string.
 */
package com.privilin.hmcp.beans;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceState {
    public static final String JOYSTICK_PS="PS";
    public static final String JOYSTICK_XBOX="XBOX";
    public static final String JOYSTICK_XBOX_VIRTUAL = "PS";
    /**
     * Named values for the connect flag, where true means connected and false means disconnected.
     */
    public static final boolean STATE_CONNECT = true;
    public static final boolean STATE_DISCONNECT = false;

    /**
     * Slot number that identifies the device's position; the class sets no range on it.
     */
    private int slot;
    private boolean connect;
    private String deviceInfo;

    public DeviceState(int sl, boolean state, String name) {
        super();
        this.slot = sl;
        this.connect = state;
        this.deviceInfo = name;
    }

    public boolean getConnect() {
        return connect;
    }

    public void setConnect(boolean state) {
        this.connect = state;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int sl) {
        this.slot = sl;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String name) {
        this.deviceInfo = name;
    }

    /**
     * Puts connect, slot and deviceInfo under keys of the same names, so slot 1, connected, with
     * "PS" gives connect true, slot 1 and deviceInfo "PS". A null deviceInfo leaves that key out.
     * A JSONException is ignored, and the text of whatever was added so far is returned.
     */
    public String toJson() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("connect", connect);
            jObj.put("slot", slot);
            jObj.put("deviceInfo", deviceInfo);
        } catch (JSONException ex) {

        }
        return jObj.toString();
    }

    @Override
    public String toString() {
        return "SceneDevice{" +
                ", connect=" + connect +
                ", slot='" + slot + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                '}';
    }
}
