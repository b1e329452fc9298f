package standin;

import java.util.Map;

/** What the pay stand-in was sent, for the tests: the gateway's pre-orders and the order backups. */
public final class PaySeen {
    private PaySeen() {
    }

    /** A pre-order made for that order with that pay channel (and attach, unless null), or null. */
    public static Map<String, String> prePay(String outTradeNo, String payChannel, String attach) {
        for (Map<String, String> order : PayRoutes.ORDERS.values()) {
            if (outTradeNo.equals(order.get("outTradeNo")) && payChannel.equals(order.get("payChannel"))
                    && (attach == null || attach.equals(order.get("attach")))) {
                return order;
            }
        }
        return null;
    }

    /** The backup of an order, by its short order number. */
    public static Map<String, String> backup(String shortOrderNo) {
        return PayRoutes.BACKUPS.get(shortOrderNo);
    }
}
