/*
 * Decides which feature entries (message box, coupon, wallet, help and others) are turned on for
 * the running channel and device. getInstance parses the mainConfig online parameter with Gson
 * into a static, key-ordered map of OnlineSwitch entries shared by all the lookups. Until
 * getInstance has run once, those lookups return null or false. isOpen holds the rule, which
 * combines an entry's status, channel list and platform list. The isSwitchOpen variants apply it
 * to one key, and getOpenItems applies it to every entry and then sorts the survivors by their
 * number.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.analysis.Analysis;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OnlineSwitchUtils {

    public static final String SWITCH_MESSAGE_BOX = "messageBox";// 消息盒子
    public static final String SWITCH_COUPON = "coupon";// 代金券
    public static final String SWITCH_WALLET = "wallet";// 钱包
    public static final String SWITCH_SYNC = "sync";// 同步账号到手机
    public static final String SWITCH_DOWN_PHGAME  = "downPHGame";// 下载手机版
    public static final String SWITCH_WEBACTIVITY  = "webActivity";
    public static final String SWITCH_MORE_GAMES = "moreGames";// 更多游戏
    public static final String SWITCH_HELP = "help";// 联系客服
    public static final String SWITCH_FAQ = "FAQ";// 常见问题
    public static final String SWITCH_VIDEO_AD = "videoAd";

    /**
     * A channel list holding this value matches any channel in isOpen; OPEN and CLOSE are the only
     * chanlStatus values isOpen acts on.
     */
    public static final String CHANNEL_ALL = "all";
    public static final String OPEN = "open";
    public static final String CLOSE = "close";

    private static OnlineSwitchUtils instance;// 在线配置单例

    private static LinkedHashMap<String, OnlineSwitch> onlineSwitchMap;// 在线配置所有功能项
    private static LinkedHashMap<String, OnlineSwitch> openItemMap;
    private static final List<String> platforms = Arrays.asList("tv", "phone", "and_phone", "ios_phone", "all");
    private static final String defaultConfig = "{\n" +
            "            \"messageBox\":{\n" +
            "                \"chanlStatus\":\"open\",\n" +
            "                \"platform\":[\n" +
            "                    \"tv\",\n" +
            "                    \"phone(包括安卓iOS手机)\",\n" +
            "                    \"and_phone\",\n" +
            "                    \"ios_phone\",\n" +
            "                    \"all\"\n" +
            "                ],\n" +
            "                \"channels\":[\n" +
            "                    \"xiaoy\",\n" +
            "                    \"test\"\n" +
            "                ],\n" +
            "                \"number\":1,\n" +
            "                \"title\":\"消息\",\n" +
            "                \"describe\":\"福利、活动、公告都可以从这里获取喔~\"\n" +
            "            },\n" +
            "            \"coupon\":{\n" +
            "                \"chanlStatus\":\"open\",\n" +
            "                \"platform\":[\n" +
            "                    \"all\"\n" +
            "                ],\n" +
            "                \"channels\":[\n" +
            "                    \"xiaoy\",\n" +
            "                    \"test\"\n" +
            "                ],\n" +
            "                \"number\":2,\n" +
            "                \"title\":\"代金券\",\n" +
            "                \"describe\":\"代金券可抵扣现金购买游戏道具\"\n" +
            "            },\n" +
            "            \"wallet\":{\n" +
            "                \"chanlStatus\":\"open\",\n" +
            "                \"platform\":[\n" +
            "                    \"all\"\n" +
            "                ],\n" +
            "                \"channels\":[\n" +
            "                    \"xiaoy\",\n" +
            "                    \"test\"\n" +
            "                ],\n" +
            "                \"number\":3,\n" +
            "                \"title\":\"钱包\",\n" +
            "                \"describe\":\"使用y币可购买游戏道具\"\n" +
            "            },\n" +
            "            \"sync\":{\n" +
            "                \"chanlStatus\":\"open\",\n" +
            "                \"platform\":[\n" +
            "                    \"tv\"\n" +
            "                ],\n" +
            "                \"channels\":[\n" +
            "                    \"xiaoy\",\n" +
            "                    \"test\"\n" +
            "                ],\n" +
            "                \"number\":4,\n" +
            "                \"title\":\"同步账号到手机\",\n" +
            "                \"describe\":\"手机电视账号同步随时玩\"\n" +
            "            },\n" +
            "            \"downPHGame\":{\n" +
            "                \"chanlStatus\":\"open\",\n" +
            "                \"platform\":[\n" +
            "                    \"tv\"\n" +
            "                ],\n" +
            "                \"channels\":[\n" +
            "                    \"xiaoy\",\n" +
            "                    \"test\"\n" +
            "                ],\n" +
            "                \"number\":5,\n" +
            "                \"title\":\"下载手机版\",\n" +
            "                \"describe\":\"下载手机版领福利\"\n" +
            "            },\n" +
            "            \"webActivity\":{\n" +
            "                \"chanlStatus\":\"open\",\n" +
            "                \"platform\":[\n" +
            "                    \"all\"\n" +
            "                ],\n" +
            "                \"channels\":[\n" +
            "                    \"xiaoy\",\n" +
            "                    \"test\"\n" +
            "                ],\n" +
            "                \"number\":6,\n" +
            "                \"title\":\"两元拼宝\",\n" +
            "                \"describe\":\"两元小金刚、折扣元宝、话费京东卡等你来拼!\"\n" +
            "            },\n" +
            "            \"moreGames\":{\n" +
            "                \"chanlStatus\":\"open\",\n" +
            "                \"recomm\":\"葫芦娃今日上线\",\n" +
            "                \"recommImg\":\"http://www.vendor.example:8899/syhd_storage/placard/8a2b978c576ac0dd01577015a70531c1/1532335305818.jpg\",\n" +
            "                \"platform\":[\n" +
            "                    \"all\"\n" +
            "                ],\n" +
            "                \"channels\":[\n" +
            "                    \"xiaoy\",\n" +
            "                    \"test\"\n" +
            "                ],\n" +
            "                \"number\":7,\n" +
            "                \"title\":\"更多游戏\",\n" +
            "                \"describe\":\"下载小y游戏厅 获取更多精品游戏\",\n" +
            "                 \"appName\":\"小y游戏厅\",\n" +
            "                 \"appPlatform\":\"all\",\n" +
            "                 \"recommPkg\":\"com.lordalia.xiaoy\",\n" +
            "                 \"downloadUrl\":\"http://www.vendor.example/h5/xygame/index.html?cn=ysdk\"\n" +
            "            },\n" +
            "            \"help\":{\n" +
            "                \"chanlStatus\":\"open\",\n" +
            "                \"platform\":[\n" +
            "                    \"all\"\n" +
            "                ],\n" +
            "                \"channels\":[\n" +
            "                    \"all\"\n" +
            "                ],\n" +
            "                \"number\":8,\n" +
            "                \"title\":\"联系客服\",\n" +
            "                \"describe\":\"有任何问题都可以找客服MM的喔\"\n" +
            "            },\n" +
            "            \"FAQ\":{\n" +
            "                \"chanlStatus\":\"open\",\n" +
            "                \"platform\":[\n" +
            "                    \"all\"\n" +
            "                ],\n" +
            "                \"channels\":[\n" +
            "                    \"all\"\n" +
            "                ],\n" +
            "                \"number\":9,\n" +
            "                \"title\":\"常见问题\",\n" +
            "                \"describe\":\"疑难杂症不求人\"\n" +
            "            }}";

    private OnlineSwitchUtils() {

    }

    public static OnlineSwitchUtils getInstance() {
        // The instance is created only on the first call, but onlineSwitchMap is reloaded on every
        // call, so calling again picks up a newer configuration and replaces the map that all
        // other methods read.
        if (instance == null) {
            instance = new OnlineSwitchUtils();
        }
        // 初始化所有功能项的开关
        onlineSwitchMap = initData();

        return instance;
    }

    public static LinkedHashMap<String, OnlineSwitch> initData() {
        // Parses into a LinkedHashMap keyed by feature name, so the JSON key order is kept. Gson
        // returns null for a null string, which leaves every lookup empty, and malformed JSON
        // makes Gson throw JsonSyntaxException.
        Gson gson = new Gson();
        String mainConfigStr = Analysis.getOnlineConfigParams("mainConfig");
        Type type = new TypeToken<LinkedHashMap<String, OnlineSwitch>>() {}.getType();
        return gson.fromJson(mainConfigStr, type);
    }

    public static List<String> getSwitchKeys() {
        // Returns the keys in map order as a fixed-size list backed by an array, or null when the
        // map is missing or empty, so callers must null-check.
        List<String> switchNames = null;
        if (onlineSwitchMap != null && !onlineSwitchMap.isEmpty()) {
            String[] keys = onlineSwitchMap.keySet().toArray(new String[0]);
            switchNames = Arrays.asList(keys);
        }


        return switchNames;
    }

    /*
       * 获取所有开启的功能项，并按序号排序
       */
    public LinkedHashMap<String, OnlineSwitch> getOpenItems(String pn) {
        // Returns null when no configuration is loaded; otherwise an ordered map, possibly empty,
        // of the entries that pass isSwitchOpen, sorted by number. pn must be non-null or every
        // entry is rejected.
        LinkedHashMap<String, OnlineSwitch> result = null;
        if (onlineSwitchMap != null && !onlineSwitchMap.isEmpty()) {
            LinkedHashMap<String, OnlineSwitch> tempMap = new LinkedHashMap<String, OnlineSwitch>();
            for (Map.Entry<String, OnlineSwitch> entry : onlineSwitchMap.entrySet()) {
                String key = entry.getKey();
                OnlineSwitch value = entry.getValue();
                if (isSwitchOpen(key, value, pn)) {  // 检查功能按钮本身是否启用；
                    tempMap.put(key, value);
                }
            }
            result = compareFunction(tempMap);
        }
        return result;
    }

    /**
     * 根据number顺序进行排序
     *
     * @param tempMap
     */
    private LinkedHashMap<String, OnlineSwitch> compareFunction(LinkedHashMap<String, OnlineSwitch> tempMap) {
        // Copies the entries into a list because a LinkedHashMap cannot be sorted in place, then
        // rebuilds a LinkedHashMap in sorted order; e.g. wallet 3, coupon 2, help 8 come out as
        // coupon, wallet, help.
        if (tempMap == null) {
            return null;
        }
        LinkedHashMap<String, OnlineSwitch> resultMap = new LinkedHashMap<String, OnlineSwitch>();
        CompareValue compValue = new CompareValue();
        List<Map.Entry<String, OnlineSwitch>> listMap = new ArrayList<Map.Entry<String, OnlineSwitch>>();
        listMap.addAll(tempMap.entrySet());

        // Collections.sort is stable, so entries with equal numbers keep their input order.
        Collections.sort(listMap, compValue);

        Iterator<Map.Entry<String, OnlineSwitch>> iterable = listMap.iterator();
        while (iterable.hasNext()) {
            String key = iterable.next().getKey();
            resultMap.put(key, tempMap.get(key));
        }
        return resultMap;
    }

    public boolean isSwitchOpen(String key, OnlineSwitch onlineSwitch, String pn) {
        // key and pn are only null-checked; the decision itself uses just the entry's status,
        // channels and platform.
        if (key == null || onlineSwitch == null || pn == null) {
            return false;
        }
        return isOpen(onlineSwitch.getChanlStatus(), onlineSwitch.getChannels(), onlineSwitch.getPlatform());
    }

    public boolean isSwitchOpen(String key, String pn) {
        // Looks the key up in the shared map; an unknown key or an unloaded map gives false.
        if (key != null && pn != null && onlineSwitchMap != null) {
            OnlineSwitch value = onlineSwitchMap.get(key);
            if (value != null) {
                return isOpen(value.getChanlStatus(), value.getChannels(), value.getPlatform());
            }
        }
        return false;
    }

    /**
     * 按 meChannels 渠道列表判断功能项是否开启
     * @param key
     * @param pn
     * @return
     */
    public boolean isSwitchOpenOnUCMine(String key, String pn) {
        // Status and platform are judged exactly as in isSwitchOpen(key, pn); only the channel
        // list differs.
        if (key != null && pn != null && onlineSwitchMap != null) {
            OnlineSwitch value = onlineSwitchMap.get(key);
            if (value != null) {
                return isOpen(value.getChanlStatus(), value.getMeChannels(), value.getPlatform());
            }
        }
        return false;
    }


    private Boolean isOpen(String chanlStatus, List<String> channels, List<String> platform) {
        Boolean result = false;
        // A missing status or a null channel or platform list counts as closed.
        if(TextUtils.isEmpty(chanlStatus) || channels == null || platform == null){
            return result;
        }

        // The device tag is tv unless DensityUtil reports a phone, in which case it becomes
        // and_phone.
        String device = "tv";
        if (DensityUtil.isPhone(null)) {
            device = "and_phone";
        }
        boolean isChannelAble = false;
        // The channel matches when the list holds all or the value of Launcher.mChannel.
        if (channels.contains(CHANNEL_ALL) || channels.contains(Launcher.mChannel)) {
            isChannelAble = true;
        }
        if (OPEN.equals(chanlStatus)) {
            boolean isPlatformAble = false;
            // The platform matches on the exact device tag, on all, or on phone while running on a
            // phone; an open entry needs both platform and channel to match.
            if (platform.contains(device) || platform.contains("all") || (platform.contains("phone") && DensityUtil.isPhone(null))) {
                isPlatformAble = true;
            }
            result = isChannelAble && isPlatformAble;
        } else if (CLOSE.equals(chanlStatus)) {
            // 平台匹配时，列出的渠道关闭，其余渠道开启
            if ((platform.contains(device) || platform.contains("all") || (platform.contains("phone") && DensityUtil.isPhone(null))) && isChannelAble) {
                result = false;
            } else {
                result = true;
            }

        } else {
            // Any status other than open or close turns the entry off.
            result = false;
        }

        return result;
    }

    /**
     * 比较器
     */
    class CompareValue implements Comparator<Map.Entry<String, OnlineSwitch>> {

        @Override
        public int compare(Map.Entry<String, OnlineSwitch> u, Map.Entry<String, OnlineSwitch> m) {
            // Subtraction gives ascending order by number: numbers 2 and 7 give -5, so the entry
            // numbered 2 sorts first.
            return u.getValue().getNumber() - m.getValue().getNumber();
        }
    }
}
