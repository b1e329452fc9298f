package standin;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in routes for the vendor SDK stand-ins in stubs/: the online config server of
 * com.lordalia.analysis.Analysis. {@link #ONLINE_CONFIG} holds the parameters it serves (each
 * value a string, JSON where the reading code parses JSON); a test may change them before
 * Analysis.init, or replace the route.
 */
public final class VendorRoutes {
    /** Path of Analysis' config URL (http://config.analysis.example/analysis/onlineConfig). */
    public static final String ONLINE_CONFIG_PATH = "/analysis/onlineConfig";

    /** Download page of the phone edition, the address the plugin's own default config names. */
    private static final String PHONE_DOWNLOAD_URL = "http://www.vendor.example/h5/xygame/index.html";
    /** The mall's page (the webActivity item). */
    private static final String MALL_URL = "http://www.vendor.example/h5/mall/index.html";

    public static final Map<String, String> ONLINE_CONFIG = new LinkedHashMap<>();

    static {
        Gson gson = new Gson();
        // User-center items (OnlineSwitchUtils): every item open on every channel and platform.
        Map<String, Object> mainConfig = new LinkedHashMap<>();
        String[] items = {"messageBox", "coupon", "wallet", "sync", "downPHGame", "webActivity",
                "moreGames", "help", "FAQ"};
        for (int i = 0; i < items.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("chanlStatus", "open");
            item.put("platform", Collections.singletonList("all"));
            item.put("channels", Collections.singletonList("all"));
            item.put("meChannels", Collections.singletonList("all"));
            item.put("number", i + 1);
            if ("moreGames".equals(items[i]) || "downPHGame".equals(items[i])) {
                item.put("downloadUrl", PHONE_DOWNLOAD_URL);
            } else if ("webActivity".equals(items[i])) {
                item.put("downloadUrl", MALL_URL);
            }
            mainConfig.put(items[i], item);
        }
        ONLINE_CONFIG.put("mainConfig", gson.toJson(mainConfig));

        // Real-name check asked for, not forced (Launcher.checkIdCard).
        Map<String, Object> certification = new LinkedHashMap<>();
        certification.put("winSwitch", toggle("open"));
        certification.put("forceSwitch", toggle("close"));
        ONLINE_CONFIG.put("certification", gson.toJson(certification));

        // Statistics and account sync on (SyncSwitch).
        ONLINE_CONFIG.put("syncSwitch", gson.toJson(toggle("open")));

        // Play-on-phone notice on TV, no background image (AdControl.Guide2PhoneRuleBean).
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("winSwitch", toggle("open"));
        notice.put("winSwitchPhone", toggle("close"));
        notice.put("qrSwitch", toggle("open"));
        notice.put("showUIName", Arrays.asList("exitui"));
        notice.put("backgroundUrl", Collections.singletonMap("all", ""));
        notice.put("backgroundUrlPhone", Collections.singletonMap("all", ""));
        notice.put("qrCode", Collections.singletonMap("all", PHONE_DOWNLOAD_URL));
        ONLINE_CONFIG.put("xy_notice", gson.toJson(notice));

        // Pay allowed on every channel, none forced to the own pay (StvPayEvent).
        ONLINE_CONFIG.put("nonsupportPay", "");
        ONLINE_CONFIG.put("nonsupport_xy_phone_pay", "");
        ONLINE_CONFIG.put("force_use_xiaoy_pay", "[]");

        // Phone edition for Android only (CountSyncWindow).
        Map<String, Object> platforms = new LinkedHashMap<>();
        platforms.put("androidSwitch", toggle("open"));
        platforms.put("iosSwitch", toggle("close"));
        ONLINE_CONFIG.put("supportPlatform", gson.toJson(platforms));

        // Minutes of play before the account-binding ad (AdControl).
        ONLINE_CONFIG.put("adBindingRunTime", "60");
    }

    private VendorRoutes() {
    }

    static void register(StandInServer server) {
        server.route(ONLINE_CONFIG_PATH, request -> StandInServer.Response.json(new LinkedHashMap<>(ONLINE_CONFIG)));
    }

    /** A switch in SyncSwitch's format covering every channel. */
    private static Map<String, Object> toggle(String status) {
        Map<String, Object> toggle = new LinkedHashMap<>();
        toggle.put("status", status);
        toggle.put("channels", Collections.singletonList("all"));
        return toggle;
    }
}
