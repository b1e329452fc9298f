package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Answer of the WeChat login QR request: the QR code's URL.
 */
public class QRCodeInfo extends BaseResult {
    private String qrCodeUrl;

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }
}
