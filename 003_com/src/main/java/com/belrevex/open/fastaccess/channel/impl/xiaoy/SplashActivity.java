/*
 * A splash screen whose toMainActivity override starts whichever activity answers the implicit
 * action "xiaoy.MAIN" in the default category, and which can read the channel app id from the
 * bundled channel_config.json asset.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaoy;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.sdk.common.Constants;
import com.lordalia.ysdk.activity.SplashScreenActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SplashActivity extends SplashScreenActivity {

    @Override
	public void toMainActivity() {
		Intent intent = new Intent();
		intent.setAction("xiaoy.MAIN");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
	}

    /**
     * Reads channel_config.json line by line into one string (readLine drops the line breaks),
     * uses Constants.defaultJsonConfig instead if any exception is thrown, then parses the text as
     * BuildPackageInfo and returns the appId found in the channel info's extendInfo.
     */
    public String getAppId(){
        String xiaoyJsonConfig;
        try {
            // 获得assets目录下文件输入流
            InputStream inputStream = getAssets().open("channel_config.json");
            // 管道缓冲输出字符
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String temp = null;
            // 将缓冲输出字符管道中的字符放入到StringBuilder
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            // 获得最终的字串
            xiaoyJsonConfig = stringBuilder.toString();
            inputStream.close();
            bufferedReader.close();
        } catch (Exception e) {
            // 发生异常，使用默认配置
            xiaoyJsonConfig = Constants.defaultJsonConfig;
        }
        //获取buildPackageInfo
        BuildPackageInfo buildPackageInfo = JSON.parseObject(xiaoyJsonConfig, BuildPackageInfo.class);

        // extendInfo is itself a JSON string, so it is parsed a second time; if it has no appId
        // key, getString returns null.
        return JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo()).getString("appId");
    }

}
