package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in routes for the pay gateway (paylib.net.ApiConstant) and the order backup. paylib's
 * ApiTask posts its parameters as a JSON object and reads "status" ("0"/"1" = ok, else "msg" is
 * the failure). The pre-pay route makes an order, keeps it in memory and answers its QR code URL
 * ("codeUrl") or, for an app payment channel, the pre-pay data in "msg"; the query route answers
 * the order's status, which stays unpaid ("payStatus" "1"; "2" or "10" would be paid - only a
 * test may replace the route to answer that). The backup route keeps the orders it is sent.
 */
final class PayRoutes {
    static final String CONFIG = "/pay-gateway/gatewayAction_config.action";
    static final String PRE_PAY = "/pay-gateway/gatewayAction_prePay.action";
    static final String QUERY = "/pay-gateway/gatewayAction_query.action";
    static final String BACKUP = "/pay-gateway/backupAction_exchange";

    /** Pay channels of the gateway: QR (Y coin, WeChat, Alipay, QQ) and app (WeChat, Alipay, QQ). */
    private static final String[] CHANNELS = {"01", "02", "03", "102", "103", "40", "41", "42"};
    private static final String CHANNEL_ALIPAY_APP = "41";
    private static final String CHANNEL_QQ_APP = "42";
    private static final String CHANNEL_WX_APP = "40";
    private static final String CHANNEL_WX_APP_PH = "38";

    /** Orders made by pre-pay, by the gateway's trade number. */
    static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    /** Orders backed up by the plugin, by short order number. */
    static final Map<String, Map<String, String>> BACKUPS = new ConcurrentHashMap<>();

    private static final AtomicLong NEXT_TRADE_NO = new AtomicLong(1);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private PayRoutes() {
    }

    static void register(StandInServer server) {
        server.route(CONFIG, request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", "0");
            answer.put("payChannels", Arrays.asList(CHANNELS));
            return StandInServer.Response.json(GSON.toJson(answer));
        });
        server.route(PRE_PAY, request -> StandInServer.Response.json(GSON.toJson(prePay(params(request)))));
        server.route(QUERY, request -> StandInServer.Response.json(GSON.toJson(query(params(request)))));
        server.route(BACKUP, request -> {
            Map<String, String> order = params(request);
            BACKUPS.put(String.valueOf(order.get("shortOrderNo")), order);
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("status", "0");
            answer.put("flag", "success");
            answer.put("shortOrderNo", order.get("shortOrderNo"));
            return StandInServer.Response.json(GSON.toJson(answer));
        });
    }

    private static Map<String, String> prePay(Map<String, String> params) throws Exception {
        String tradeNo = "XY" + System.currentTimeMillis() + NEXT_TRADE_NO.getAndIncrement();
        String sign = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> order = new LinkedHashMap<>(params);
        if (order.get("body") != null) {
            order.put("body", URLDecoder.decode(order.get("body"), "UTF-8"));
        }
        order.put("xiaoyTradeNo", tradeNo);
        order.put("sign", sign);
        order.put("payStatus", "1");
        ORDERS.put(tradeNo, order);

        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("status", "0");
        answer.put("xiaoyTradeNo", tradeNo);
        answer.put("outTradeNo", params.get("outTradeNo"));
        answer.put("sign", sign);
        answer.put("codeUrl", "http://pay.gateway.example/pay-gateway/qrPay?xiaoyTradeNo=" + tradeNo
                + "&payChannel=" + params.get("payChannel"));
        String channel = String.valueOf(params.get("payChannel"));
        if (channel.equals(CHANNEL_WX_APP) || channel.equals(CHANNEL_WX_APP_PH)) {
            Map<String, String> msg = new LinkedHashMap<>();
            msg.put("prepayid", "wx" + tradeNo);
            answer.put("msg", GSON.toJson(msg));
        } else if (channel.equals(CHANNEL_ALIPAY_APP)) {
            answer.put("msg", "out_trade_no=" + tradeNo + "&total_fee=" + params.get("totalFee"));
        } else if (channel.equals(CHANNEL_QQ_APP)) {
            Map<String, String> callPayParams = new LinkedHashMap<>();
            callPayParams.put("tokenId", "qq" + tradeNo);
            callPayParams.put("pubAcc", "");
            callPayParams.put("nonce", sign.substring(0, 16));
            callPayParams.put("bargainorId", String.valueOf(params.get("corpId")));
            callPayParams.put("sign", sign);
            Map<String, String> msg = new LinkedHashMap<>();
            msg.put("callPayParams", GSON.toJson(callPayParams));
            answer.put("msg", GSON.toJson(msg));
        }
        return answer;
    }

    private static Map<String, String> query(Map<String, String> params) {
        Map<String, String> answer = new LinkedHashMap<>();
        Map<String, String> order = params.get("xiaoyTradeNo") == null ? null : ORDERS.get(params.get("xiaoyTradeNo"));
        if (order == null) {
            answer.put("status", "2");
            answer.put("msg", "order not found");
            return answer;
        }
        answer.put("status", "0");
        answer.put("xiaoyTradeNo", order.get("xiaoyTradeNo"));
        answer.put("outTradeNo", order.get("outTradeNo"));
        answer.put("payStatus", order.get("payStatus"));
        return answer;
    }

    /** The request's parameters: its query string and, when it has one, its JSON body. */
    private static Map<String, String> params(StandInServer.Request request) {
        Map<String, String> params = new LinkedHashMap<>(request.params);
        String body = request.body();
        if (body.trim().startsWith("{")) {
            Map<String, String> json = GSON.fromJson(body, new TypeToken<Map<String, String>>() {}.getType());
            params.putAll(json);
        }
        return params;
    }
}
