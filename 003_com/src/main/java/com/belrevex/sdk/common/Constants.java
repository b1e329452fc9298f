package com.belrevex.sdk.common;

/**
 * Built-in values of the channel layer.
 */
public class Constants {

    /**
     * The built-in channel configuration (BuildPackageInfo), used when assets/channel_config.json
     * can't be read.
     */
    public static final String defaultJsonConfig = "{"
            + "\"accessOpenApiUrl\":\"http://access.channel.example\","
            + "\"notifyUrl\":\"http://access.channel.example/pay/notify.hl\","
            + "\"channelInfo\":{\"id\":1,\"channel\":\"xiaoy\",\"productId\":1,\"biChannel\":\"xiaoy\","
            + "\"clientIp\":\"\",\"extendInfo\":\"{\\\"appId\\\":1024}\"},"
            + "\"tripartitleAccount\":{}"
            + "}";
}
