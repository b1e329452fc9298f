package standin;

import com.lordalia.stvgamesdk.plugin.utils.DesUtil;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the plugin's SDK and game server (net.Api, constant.ApiConstant under
 * http://www.gateway.example:8899/sdk, and UserLogin's third-user upload) and for the ad placard
 * server. Every answer is made from the request and from what earlier requests left in memory:
 * devices, accounts, login tokens, SMS codes, WeChat QR scans, account syncs, user-center
 * profiles, orders and coupons. Orders stay unpaid; a test that wants a paid order replaces the
 * order status route.
 */
public final class PluginRoutes {

    private static final String BASE = "http://www.gateway.example:8899/sdk";
    private static final String IMAGE_URL = BASE + "/res/image.png";
    /** Polls of a WeChat QR code after which the code counts as scanned. */
    private static final int WX_SCAN_AFTER_POLLS = 3;
    /** Placards: game status, 1 when the client makes a binding QR code. */
    private static final String[][] PLACARDS = {{"PreEnterGame", "1"}, {"exitui", "0"}};
    /**
     * Y-coin goods: code, price in yuan (= coins). Mall coupons: code, amount, price, rCoinFlag ("N":
     * the order is paid with Y coins only). Rebates: discount id, rate, lowest order total in yuan.
     */
    private static final String[][] Y_COIN_GOODS = {{"Y6", "6"}, {"Y30", "30"}, {"Y98", "98"}};
    private static final String[][] MALL_COUPONS = {{"C5", "5", "0", "Y"}, {"C10", "10", "8", "Y"}, {"C2", "2", "0", "N"}};
    private static final String[][] REBATES = {{"R8", "0.8", "30"}};

    private static final Object LOCK = new Object();
    private static final Random RANDOM = new Random();
    /** When the mall's coupons were added (seconds): the update time of their red point. */
    private static final int MALL_ADDED = (int) (System.currentTimeMillis() / 1000);

    /** Devices by the MD5 of their MAC: {vMacNum, uuidInt}. */
    private static final Map<String, int[]> devices = new HashMap<>();
    /** Game accounts by user name. */
    private static final Map<String, Account> accounts = new HashMap<>();
    /** XY cloud accounts by name. */
    private static final Map<String, XyAccount> xyAccounts = new HashMap<>();
    /** User-center tokens to XY account names. */
    private static final Map<String, String> userTokens = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, Integer> wxPolls = new HashMap<>();
    private static final Map<String, String[]> syncEvents = new HashMap<>();
    /** Order numbers to their status (0 unpaid). */
    private static final Map<String, Integer> orders = new HashMap<>();
    private static final Set<String> giftsTaken = new HashSet<>();
    private static final Set<String> idSubmitted = new HashSet<>();
    private static byte[] image;

    private PluginRoutes() {
    }

    private static final class Account {
        String userName;
        String nickName;
        int userType;
        String accessToken;
        boolean signedIn;
        /** The name of its XY cloud account (an XY account's own name). */
        String xyName;
    }

    private static final class XyAccount {
        String name;
        String pwd;
        String nickName;
        String iconCode = "";
        String phone = "";
        String realName = "";
        String identity = "";
        List<Map<String, Object>> coupons = new ArrayList<>();
    }

    /**
     * Issues the SMS verification code of a phone number (used by the code routes, by the SMS
     * service route that the SMS SDK stand-in calls, or by a test).
     */
    public static String issueSmsCode(String phone) {
        synchronized (LOCK) {
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            smsCodes.put(phone, code);
            System.out.println("[stand-in] SMS code for " + phone + ": " + code);
            return code;
        }
    }

    /** The last SMS code issued for a phone number, or null. */
    public static String smsCode(String phone) {
        synchronized (LOCK) {
            return smsCodes.get(phone);
        }
    }

    static void register(StandInServer server) {
        route(server, "/sdk/device/upload", PluginRoutes::deviceUpload);
        route(server, "/sdk/user/initInfo", PluginRoutes::initInfo);
        route(server, "/sdk/user/messageLogin", PluginRoutes::messageLogin);
        route(server, "/sdk/user/uploadThirdUser", PluginRoutes::uploadThirdUser);
        route(server, "/sdk/user/logout", PluginRoutes::logout);
        route(server, "/sdk/user/giftBag", PluginRoutes::giftBag);
        route(server, "/sdk/user/freezeFeedback", r -> map("flag", "success"));
        route(server, "/sdk/user/checkIdSubmit", r -> map("flag", "success", "bSubmit", idSubmitted.contains(r.param("userName")) ? 1 : 0));
        route(server, "/sdk/user/submitIdCard", PluginRoutes::submitIdCard);
        route(server, "/sdk/custom/list", PluginRoutes::customList);
        route(server, "/sdk/wx/qrCode", PluginRoutes::wxQrCode);
        route(server, "/sdk/wx/checkLogin", PluginRoutes::wxCheckLogin);
        route(server, "/sdk/wx/appLogin", r -> login(account("wx_" + r.param("code"), "微信用户", 1), null));
        route(server, "/sdk/sync/qrCode", PluginRoutes::syncQrCode);
        route(server, "/sdk/sync/info", PluginRoutes::syncInfo);
        route(server, "/sdk/sync/upload", PluginRoutes::syncUpload);
        route(server, "/sdk/sync/result", r -> {
            String[] event = syncEvents.get(r.param("eventId"));
            return map("code", event == null ? "1011" : event[1] != null ? "0" : "1013");
        });
        route(server, "/sdk/sms/phoneCode", r -> {
            issueSmsCode(r.param("phone"));
            return map("flag", "success");
        });
        route(server, "/smssdk/verificationCode", r -> {
            issueSmsCode(r.param("phone"));
            return map("status", 200);
        });
        route(server, "/sdk/sms/checkCode", r -> ok(map("flag", codeRight(r, "phone", "code") ? "success" : "403")));
        route(server, "/sdk/xy/account", PluginRoutes::xyAccount);
        route(server, "/sdk/xy/fastLogin", PluginRoutes::xyFastLogin);
        route(server, "/sdk/xy/updatePwd", PluginRoutes::updatePwd);
        route(server, "/sdk/xy/setPwdByCode", PluginRoutes::setPwdByCode);
        route(server, "/sdk/xy/phoneBind", PluginRoutes::phoneBind);
        route(server, "/sdk/uc/userInfo", r -> withUser(r, xy -> ok(userInfo(xy))));
        route(server, "/sdk/uc/updateUserInfo", PluginRoutes::updateUserInfo);
        route(server, "/sdk/uc/iconList", PluginRoutes::iconList);
        route(server, "/sdk/uc/redPoint", r -> withUser(r, xy -> ok(list(map("mainCode", "SUSPENSION_BAL", "updateTime", MALL_ADDED,
                "items", list(map("mainCode", "coupon", "isShow", "Y", "updateTime", MALL_ADDED)))))));
        route(server, "/sdk/uc/questionList", r -> ok(list(
                map("infoTitle", "如何充值y币？", "subs", list(map("contentStr", "在用户中心打开钱包，选择充值金额后扫码支付。"))),
                map("infoTitle", "如何同步账号到手机？", "subs", list(map("contentStr", "在用户中心选择同步账号，用手机扫描屏幕上的二维码。"))))));
        route(server, "/sdk/uc/messageList", r -> withUser(r, xy -> ok(list(map("id", "welcome", "title", "欢迎",
                "content", xy.nickName + "，欢迎来到游戏！", "time", "")))));
        route(server, "/sdk/wallet/info", r -> withUser(r, xy -> ok(list(map("yCoin", 0, "items", yCoinGoods())))));
        route(server, "/sdk/wallet/consume", r -> withUser(r, xy -> ok(page(new ArrayList<>(), r, 0))));
        route(server, "/sdk/wallet/payLimit", r -> withUser(r, xy -> ok(map("code", 200, "flag", "N"))));
        route(server, "/sdk/order/create", PluginRoutes::createOrder);
        route(server, "/sdk/order/status", PluginRoutes::orderStatus);
        route(server, "/sdk/coupon/discount", PluginRoutes::discount);
        route(server, "/sdk/coupon/mall", r -> ok(page(mallCoupons(), r)));
        route(server, "/sdk/coupon/mine", r -> withUser(r, xy -> ok(page(xy.coupons, r))));
        route(server, "/sdk/coupon/receive", PluginRoutes::receiveCoupon);
        route(server, "/sdk/coupon/mallTip", r -> ok(map("isShow", "N", "broadcastMsg", "")));
        route(server, "/sdk/res/image.png", r -> StandInServer.Response.bytes("image/png", image()));
        route(server, "/wshouyou/placardAction_getPlacardDetail", PluginRoutes::placards);
    }

    private interface Route {
        Object answer(StandInServer.Request request) throws Exception;
    }

    /** Answers a route under the state lock; a Map or List answer is sent as JSON. */
    private static void route(StandInServer server, String path, Route answer) {
        server.route(path, request -> {
            synchronized (LOCK) {
                Object value = answer.answer(request);
                return value instanceof StandInServer.Response ? (StandInServer.Response) value : StandInServer.Response.json(value);
            }
        });
    }

    // ---------------------------------------------------------------- init and login

    private static int[] device(String mac) {
        String key = mac == null ? "" : mac;
        int[] device = devices.get(key);
        if (device == null) {
            device = new int[]{100000 + devices.size(), 500000 + RANDOM.nextInt(400000)};
            devices.put(key, device);
        }
        return device;
    }

    private static Object deviceUpload(StandInServer.Request r) {
        int[] device = device(r.param("mac"));
        return map("flag", "success", "vMacNum", device[0], "uuidInt", device[1]);
    }

    /** The device's guest account, which the init info carries when no saved account logs in. */
    private static Account guest(int[] device) {
        return account("guest" + device[0], "游客" + device[0], 0);
    }

    private static Account account(String userName, String nickName, int userType) {
        Account account = accounts.get(userName);
        if (account == null) {
            account = new Account();
            account.userName = userName;
            account.nickName = nickName;
            account.userType = userType;
            accounts.put(userName, account);
        }
        return account;
    }

    /** The XY cloud account of a game account, made on its first login. */
    private static XyAccount xyAccount(Account account) {
        if (account.xyName == null) {
            account.xyName = account.userType == 5 ? account.userName : "xy" + (200000 + xyAccounts.size());
        }
        return xyAccount(account.xyName);
    }

    /**
     * Signs an account in with a new access token and answers the login, with its XY account and
     * a user-center token.
     */
    private static Map<String, Object> login(Account account, int[] device) {
        account.accessToken = "tk" + UUID.randomUUID().toString().replace("-", "");
        account.signedIn = true;
        XyAccount xy = xyAccount(account);
        Map<String, Object> answer = map("flag", "success", "userName", account.userName,
                "accessToken", account.accessToken, "userNickName", account.nickName,
                "userType", account.userType, "freezeFlag", 0, "thirdUserFlag", account.userType == 3 ? 1 : 0,
                "xyCloudUserName", xy.name, "userTk", token(xy));
        if (device != null) {
            answer.put("vMacNum", device[0]);
            answer.put("uuidInt", device[1]);
        }
        return answer;
    }

    private static Object initInfo(StandInServer.Request r) {
        int[] device = device(r.param("mac"));
        Account saved = accounts.get(r.param("userName"));
        boolean auto = saved != null && saved.signedIn;
        Map<String, Object> answer = login(auto ? saved : guest(device), device);
        answer.put("fastLogin", auto ? 1 : 0);
        return answer;
    }

    private static boolean codeRight(StandInServer.Request r, String phoneParam, String codeParam) {
        String code = smsCodes.get(r.param(phoneParam));
        return code != null && code.equals(r.param(codeParam));
    }

    private static Object messageLogin(StandInServer.Request r) {
        if (!codeRight(r, "phone", "code")) {
            return map("flag", "5020");
        }
        String phone = r.param("phone");
        smsCodes.remove(phone);
        String nick = phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
        return login(account(phone, nick, 2), null);
    }

    private static Object uploadThirdUser(StandInServer.Request r) {
        String thirdId = r.param("thirdPartyUserId");
        Account account = account(thirdId, thirdId, 3);
        login(account, null);
        return map("flag", "success", "id", account.userName, "userName", account.nickName, "userType", 3, "bindFlag", 0);
    }

    private static Object logout(StandInServer.Request r) {
        Account account = accounts.get(r.param("userName"));
        if (account == null) {
            return map("flag", "fail");
        }
        account.signedIn = false;
        account.accessToken = null;
        return map("flag", "success", "userName", guest(device(r.param("mac"))).userName);
    }

    private static Object giftBag(StandInServer.Request r) {
        boolean first = giftsTaken.add(r.param("userName") + "@" + r.param("appId"));
        return map("flag", "success", "status", first ? 1 : 0);
    }

    private static Object submitIdCard(StandInServer.Request r) {
        idSubmitted.add(r.param("userName"));
        String name = userTokens.get(r.param("userTk"));
        if (name != null) {
            xyAccounts.get(name).realName = r.param("realName");
            xyAccounts.get(name).identity = r.param("idCard");
        }
        return map("flag", "success");
    }

    private static Object customList(StandInServer.Request r) {
        return map("flag", "success", "list", list(
                map("status", 1, "hiden", false, "qqNum", "10000", "mobileKey", "YOUR_QQ_GROUP_KEY",
                        "imgPath", IMAGE_URL, "customerQQ", "10000", "customerQQqrcode", IMAGE_URL, "customerTel", ""),
                map("status", 0, "hiden", false, "phoneNumber", "400-000-0000", "customerTel", "400-000-0000",
                        "imgPath", IMAGE_URL)));
    }

    // ---------------------------------------------------------------- WeChat QR login / ad binding QR

    private static Object wxQrCode(StandInServer.Request r) throws IOException {
        String key = r.param("vMacNum") + "_" + r.param("uuidInt");
        wxPolls.put(key, 0);
        String url = BASE + "/wx/scan?ticket=" + key;
        return map("flag", "success", "qrCodeUrl", URLEncoder.encode(url, "UTF-8"));
    }

    /** Flag "1" until the code was polled a few times, then "0" with the WeChat account's login. */
    private static Object wxCheckLogin(StandInServer.Request r) {
        String key = r.param("vMacNum") + "_" + r.param("uuidInt");
        int polls = wxPolls.getOrDefault(key, 0) + 1;
        if (polls < WX_SCAN_AFTER_POLLS) {
            wxPolls.put(key, polls);
            return map("flag", "1");
        }
        wxPolls.remove(key);
        Map<String, Object> answer = login(account("wx_" + r.param("uuidInt"), "微信用户" + r.param("uuidInt"), 1), null);
        answer.put("flag", "0");
        return answer;
    }

    // ---------------------------------------------------------------- account sync (TV <-> phone)

    private static Object syncQrCode(StandInServer.Request r) {
        String eventId = String.valueOf(System.currentTimeMillis()) + RANDOM.nextInt(1000);
        syncEvents.put(eventId, new String[]{r.param("content"), null});
        return map("code", 0, "eventId", eventId, "url", BASE + "/sync/download?from=tv");
    }

    private static Object syncInfo(StandInServer.Request r) {
        String eventId = r.param("eventId");
        String[] event = syncEvents.get(eventId);
        if (event == null) {
            return map("code", 1011);
        }
        return map("code", 0, "info", event[0], "eventId", eventId, "url", BASE + "/sync/download?from=tv");
    }

    /**
     * The phone took the TV's account (the uname of the event's account text, in the cipher the
     * TV shares with the server): it gets that account's XY cloud account and a user-center token.
     */
    private static Object syncUpload(StandInServer.Request r) throws Exception {
        String[] event = syncEvents.get(r.param("eventId"));
        if (event == null) {
            return map("code", "1011");
        }
        String uname = new DesUtil().decrypt(event[0]).split("#")[0].substring("uname:".length());
        XyAccount xy = xyAccount(account(uname, uname, 0));
        event[1] = xy.name;
        return map("code", "0", "data", map("xyCloudUserName", xy.name, "userTk", token(xy)));
    }

    // ---------------------------------------------------------------- XY accounts

    private static XyAccount xyAccount(String name) {
        XyAccount xy = xyAccounts.get(name);
        if (xy == null) {
            xy = new XyAccount();
            xy.name = name;
            xy.nickName = name;
            xyAccounts.put(name, xy);
        }
        return xy;
    }

    private static String token(XyAccount xy) {
        String token = "utk" + UUID.randomUUID().toString().replace("-", "");
        userTokens.put(token, xy.name);
        return token;
    }

    private static Object xyAccount(StandInServer.Request r) {
        XyAccount xy = xyAccount("xy" + device(r.param("mac"))[0]);
        return map("flag", "success", "account", xy.name, "alreadyLogin", xy.pwd != null ? "1" : "0");
    }

    /** The first login of an XY account sets its password. */
    private static Object xyFastLogin(StandInServer.Request r) {
        String pwd = r.param("pwd");
        String account = r.param("account");
        // Without an account name it is the device's own account (the one /xy/account names).
        XyAccount xy = xyAccount(account == null || account.isEmpty() ? "xy" + device(r.param("mac"))[0] : account);
        if (pwd == null || pwd.isEmpty() || (xy.pwd != null && !xy.pwd.equals(pwd))) {
            return map("flag", "fail");
        }
        xy.pwd = pwd;
        return login(account(xy.name, xy.nickName, 5), device(r.param("mac")));
    }

    private static Object updatePwd(StandInServer.Request r) {
        String oldPwd = r.param("oldPwd");
        String newPwd = r.param("newPwd");
        XyAccount xy = xyAccounts.get(r.param("xyName"));
        if (oldPwd == null || oldPwd.isEmpty() || newPwd == null || newPwd.isEmpty()) {
            return ok(map("flag", "401", "resultMessage", "参数不能为空"));
        } else if (oldPwd.equals(newPwd)) {
            return ok(map("flag", "402", "resultMessage", "新密码与原密码相同"));
        } else if (xy == null) {
            return ok(map("flag", "403", "resultMessage", "用户不存在"));
        } else if (!oldPwd.equals(xy.pwd)) {
            return ok(map("flag", "405", "resultMessage", "原密码错误"));
        }
        xy.pwd = newPwd;
        return ok(map("flag", "success", "userTk", token(xy), "resultMessage", ""));
    }

    private static Object setPwdByCode(StandInServer.Request r) {
        XyAccount xy = xyAccounts.get(r.param("xyName"));
        if (xy == null) {
            return ok(map("flag", "403", "resultMessage", "用户不存在"));
        } else if (!codeRight(r, "phone", "code") || !r.param("phone").equals(xy.phone)) {
            return ok(map("flag", "406", "resultMessage", "验证码错误"));
        }
        xy.pwd = r.param("newPwd");
        return ok(map("flag", "success", "userTk", token(xy), "resultMessage", ""));
    }

    private static Object phoneBind(StandInServer.Request r) {
        XyAccount xy = xyAccounts.get(r.param("xyName"));
        String phone = r.param("phone");
        if (xy == null) {
            return ok(map("flag", "403"));
        } else if (!codeRight(r, "phone", "code")) {
            return ok(map("flag", "403"));
        }
        for (XyAccount other : xyAccounts.values()) {
            if (other != xy && phone.equals(other.phone)) {
                return ok(map("flag", "407"));
            }
        }
        xy.phone = phone;
        return ok(map("flag", "success"));
    }

    // ---------------------------------------------------------------- user center

    private interface UserAnswer {
        Object answer(XyAccount xy) throws Exception;
    }

    /** Answers for the account of the request's userTk; 401 without a token, 404 for an unknown one. */
    private static Object withUser(StandInServer.Request r, UserAnswer answer) throws Exception {
        String token = r.param("userTk");
        if (token == null || token.isEmpty()) {
            return fail(401, "token is empty");
        }
        String name = userTokens.get(token);
        if (name == null) {
            return fail(404, "token does not exist");
        }
        return answer.answer(xyAccounts.get(name));
    }

    private static Map<String, Object> userInfo(XyAccount xy) {
        return map("nickName", xy.nickName, "yCoin", 0, "headPortrait", IMAGE_URL + "?icon=" + xy.iconCode,
                "isSetPwd", xy.pwd != null ? "Y" : "N", "phone", xy.phone, "identity", xy.identity, "realName", xy.realName);
    }

    private static Object updateUserInfo(StandInServer.Request r) throws Exception {
        return withUser(r, xy -> {
            String nickName = r.param("nickName");
            String iconCode = r.param("iconCode");
            if (nickName != null && !nickName.isEmpty()) {
                xy.nickName = nickName;
            }
            if (iconCode != null && !iconCode.isEmpty()) {
                xy.iconCode = iconCode;
            }
            return ok("");
        });
    }

    private static Object iconList(StandInServer.Request r) throws Exception {
        return withUser(r, xy -> {
            List<Object> icons = new ArrayList<>();
            for (int i = 1; i <= 6; i++) {
                String code = "icon" + i;
                icons.add(map("codeX", code, "url", IMAGE_URL + "?icon=" + code, "selected", code.equals(xy.iconCode)));
            }
            return ok(icons);
        });
    }

    // ---------------------------------------------------------------- wallet, orders, coupons

    private static List<Object> yCoinGoods() {
        List<Object> items = new ArrayList<>();
        for (String[] goods : Y_COIN_GOODS) {
            double price = Double.parseDouble(goods[1]);
            items.add(map("code", goods[0], "name", goods[1] + "y币", "num", Integer.parseInt(goods[1]),
                    "actualPrice", price, "discountPrice", price, "discountRate", 10, "discountFlag", "N",
                    "discountName", "", "imageUrl", IMAGE_URL));
        }
        return items;
    }

    private static Map<String, Object> coupon(String[] coupon) {
        double price = Double.parseDouble(coupon[2]);
        return map("commodityCode", coupon[0], "commodityName", coupon[1] + "元代金券", "couponCode", coupon[0],
                "couponAmount", Double.parseDouble(coupon[1]), "commodityPrice", price, "freeFlag", price == 0 ? "Y" : "N",
                "discountFlag", "N", "discountStr", "", "effectEndStr", "2099-12-31", "useGameStr", "全部游戏",
                "memos", list(map("ruleMemo", "满" + (Integer.parseInt(coupon[1]) + 1) + "元可用")), "rCoinFlag", coupon[3]);
    }

    private static List<Object> mallCoupons() {
        List<Object> coupons = new ArrayList<>();
        for (String[] coupon : MALL_COUPONS) {
            coupons.add(coupon(coupon));
        }
        return coupons;
    }

    private static String[] find(String[][] table, String code) {
        for (String[] row : table) {
            if (row[0].equals(code)) {
                return row;
            }
        }
        return null;
    }

    /** An unpaid order for Y coins or a mall coupon. */
    private static Object createOrder(StandInServer.Request r) throws Exception {
        return withUser(r, xy -> {
            String goodsCode = r.param("goodsCode");
            String[] goods = "R".equals(r.param("goodsType")) ? find(MALL_COUPONS, goodsCode) : find(Y_COIN_GOODS, goodsCode);
            if (goods == null) {
                return fail(500, "no such goods: " + goodsCode);
            }
            int count = Integer.parseInt(r.param("count"));
            double amount = Double.parseDouble(goods.length > 2 ? goods[2] : goods[1]) * count;
            String orderNo = "SO" + System.currentTimeMillis() + RANDOM.nextInt(100);
            Map<String, Object> order = map("orderNo", orderNo, "orderAmount", amount, "payAmount", amount, "discountAmount", 0.0);
            orders.put(orderNo, 0);
            return ok(order);
        });
    }

    private static Object orderStatus(StandInServer.Request r) throws Exception {
        return withUser(r, xy -> {
            Integer status = orders.get(r.param("orderNo"));
            if (status == null) {
                return fail(500, "no such order");
            }
            return ok(map("orderNo", r.param("orderNo"), "orderStatus", status));
        });
    }

    private static Object receiveCoupon(StandInServer.Request r) throws Exception {
        return withUser(r, xy -> {
            String[] coupon = find(MALL_COUPONS, r.param("couponCode"));
            if (coupon == null || Double.parseDouble(coupon[2]) != 0) {
                return ok(map("receiveStatus", 0));
            }
            Map<String, Object> mine = coupon(coupon);
            mine.put("couponCode", coupon[0] + "-" + (xy.coupons.size() + 1));
            mine.put("couponFlag", "Y");
            mine.put("couponFlagStr", "可使用");
            mine.put("distanceDaysStr", "");
            xy.coupons.add(mine);
            return ok(map("receiveStatus", 1));
        });
    }

    /**
     * The user's discounts for the order total: the usable coupons and the catalogue's rebates
     * that the total reaches, with the one leaving the least to pay as the optimum ("C" a coupon,
     * "Y" a rebate); flag "N" when there is none or no user token.
     */
    private static Object discount(StandInServer.Request r) {
        double total = Double.parseDouble(r.param("totalFee"));
        Map<String, Object> defaultDiscount = map("totalAmount", total);
        String name = userTokens.get(r.param("userTk"));
        List<Object> usable = new ArrayList<>();
        List<Object> rebates = new ArrayList<>();
        Map<String, Object> best = null;
        if (name != null) {
            for (Map<String, Object> coupon : xyAccounts.get(name).coupons) {
                double amount = (Double) coupon.get("couponAmount");
                if (amount < total) {
                    Map<String, Object> item = map("mark", coupon.get("commodityName"), "couponCode", coupon.get("couponCode"),
                            "couponAmount", amount, "actualAmount", total - amount, "rCoinFlag", coupon.get("rCoinFlag"),
                            "effectEndStr", coupon.get("effectEndStr"), "useGameStr", coupon.get("useGameStr"),
                            "memos", coupon.get("memos"), "focuse", false);
                    usable.add(item);
                    best = cheaper(best, item);
                }
            }
            for (String[] rule : REBATES) {
                double rate = Double.parseDouble(rule[1]);
                if (total >= Double.parseDouble(rule[2])) {
                    double actual = Math.round(total * rate * 100) / 100.0;
                    Map<String, Object> item = map("mark", rate * 10 + "折", "discountId", rule[0], "actualAmount", actual,
                            "discountAmount", total - actual, "discountRate", rate, "effectEndStr", "2099-12-31",
                            "gameStr", "全部游戏", "memo", "满" + rule[2] + "元可用", "focuse", false);
                    rebates.add(item);
                    best = cheaper(best, item);
                }
            }
        }
        if (best == null) {
            return ok(map("discountFlag", "N", "defaultDiscount", defaultDiscount));
        }
        Map<String, Object> optimum = best.containsKey("discountId") ? map("discountType", "Y", "rebate", best)
                : map("discountType", "C", "usableCoupon", best);
        return ok(map("discountFlag", "Y", "defaultDiscount", defaultDiscount,
                "optimum", optimum, "usableCoupon", usable, "rebate", rebates));
    }

    private static Map<String, Object> cheaper(Map<String, Object> best, Map<String, Object> item) {
        return best == null || (Double) best.get("actualAmount") > (Double) item.get("actualAmount") ? item : best;
    }

    // ---------------------------------------------------------------- ad placards, images

    private static Object placards(StandInServer.Request r) {
        List<Object> placards = new ArrayList<>();
        for (String[] placard : PLACARDS) {
            placards.add(map("type", placard[0], "clientFlag", Integer.parseInt(placard[1]),
                    "picUrl", IMAGE_URL + "?placard=" + placard[0] + "&gameId=" + r.param("gameId")));
        }
        return map("placards", placards);
    }

    private static byte[] image() throws IOException {
        if (image == null) {
            BufferedImage picture = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 36; y++) {
                    picture.setRGB(x, y, new Color(40 + x * 2, 90, 160 - y * 2).getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            image = out.toByteArray();
        }
        return image;
    }

    // ---------------------------------------------------------------- JSON helpers

    /** The user-center envelope of a success. */
    private static Map<String, Object> ok(Object data) {
        return map("status", 1, "code", 200, "message", "success", "data", data);
    }

    private static Map<String, Object> fail(int code, String message) {
        return map("status", 0, "code", code, "message", message, "data", "");
    }

    /** The request's page (from 1) of pageSize items. */
    private static List<?> page(List<?> items, StandInServer.Request r) {
        return page(items, r, 1);
    }

    /** The request's page of pageSize items, the first page being number first. */
    private static List<?> page(List<?> items, StandInServer.Request r, int first) {
        int size = Integer.parseInt(r.param("pageSize"));
        int from = (Integer.parseInt(r.param("page")) - first) * size;
        return items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static List<Object> list(Object... values) {
        List<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(value);
        }
        return list;
    }
}
