/*
 * Loads the channel configuration into static fields and builds the game's single ChannelInterface
 * on first request. getChannelInterface calls init itself, so callers may skip it. Both methods
 * are synchronized on the class, so concurrent first calls load and build only once. The
 * package-visible context and buildPackageInfo fields are read by AccessHttpService and
 * EquipmentDataSender.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.impl.xiaoy.XIAOYChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.common.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The channel layer's entry: loads the packaged channel configuration
 * (assets/channel_config.json, else the built-in one) and makes the game's ChannelInterface.
 */
public class FastSdk {
    static Context context;
    static BuildPackageInfo buildPackageInfo;
    private static ChannelInterface channelInterface;

    /**
     * Loads the channel configuration once per process.
     */
    public static synchronized void init(Context ctx) {
        // Once a config is loaded, later calls do nothing, even with a different Context.
        if (buildPackageInfo != null) {
            return;
        }
        // Keeps the application context rather than the passed one, since this static field lives
        // for the whole process.
        context = ctx.getApplicationContext();
        String json;
        try {
            InputStream in = ctx.getAssets().open("channel_config.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            StringBuilder sb = new StringBuilder();
            // Lines are joined without their line breaks.
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line);
            }
            reader.close();
            json = sb.toString();
        } catch (Exception e) {
            LogUtil.w("channel_config.json not read, using the built-in config", e);
            // Any read failure, a missing asset included, falls back to the built-in
            // configuration.
            json = Constants.defaultJsonConfig;
        }
        buildPackageInfo = JSON.parseObject(json, BuildPackageInfo.class);
        // Reads the channel block at once, so a config without one throws here at load time.
        LogUtil.d("channel " + buildPackageInfo.getChannelInfo().getChannel()
                + ", access server " + buildPackageInfo.getAccessOpenApiUrl());
    }

    /**
     * @return the game's channel interface, made on the first call
     */
    public static synchronized ChannelInterface getChannelInterface(Context ctx) {
        if (channelInterface == null) {
            init(ctx);
            channelInterface = new ChannelInterfaceProxyImpl(new XIAOYChannelInterfaceImpl(buildPackageInfo));
        }
        return channelInterface;
    }

    /**
     * Needs init or getChannelInterface to have run first; until then buildPackageInfo is null.
     */
    public static ChannelInfo getChannelInfo() {
        return buildPackageInfo.getChannelInfo();
    }
}
