package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the channel access server (init config, login check, order save, BI metrics)
 * and for the pay-notify socket server. Access answers are {"status":1,"msg":..,"value":..}
 * (status 0 with a message when refused). The pay-notify server speaks one JSON object a line:
 * a client logs in with {"type":"login","data":{uid,accessToken,..}} and sends heartbeats.
 * Orders are only saved, never paid: the server itself sends nothing; {@link #send(long, String)}
 * hands a line to a user's connected client (a test composes the charge it pushes).
 */
public final class ChannelRoutes {
    private static final Gson GSON = new Gson();
    private static final AtomicLong NEXT_UID = new AtomicLong(100000);
    /** Game user id by channel and channel account. */
    private static final Map<String, Long> UIDS = new ConcurrentHashMap<>();
    /** The latest access token handed out, by user id. */
    private static final Map<Long, String> TOKENS = new ConcurrentHashMap<>();
    /** Saved orders by order id: the parameters they were saved with. */
    private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    /** Connected pay-notify clients by user id. */
    private static final Map<Long, PrintWriter> CLIENTS = new ConcurrentHashMap<>();
    /** The parameters of each BI metric sent, in order. */
    private static final List<Map<String, String>> METRICS = new CopyOnWriteArrayList<>();
    private static volatile String lastOrderId;
    private static ServerSocket notifyServer;

    private ChannelRoutes() {
    }

    static void register(StandInServer server) {
        startNotifyServer();
        server.route("/init/getConfig.hl", request -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("clientNotifyServer", "127.0.0.1:" + notifyServer.getLocalPort());
            return ok(GSON.toJson(config));
        });
        server.route("/login/validateSid.hl", request -> {
            String channel = request.param("channel");
            String channelUid = request.param("channelUid");
            if (isEmpty(channelUid) || isEmpty(request.param("sessionId"))) {
                return fail("invalid sid");
            }
            long uid = UIDS.computeIfAbsent(channel + "/" + channelUid, k -> NEXT_UID.incrementAndGet());
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(uid, token);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("uid", uid);
            user.put("accessToken", token);
            user.put("channel", channel);
            user.put("channelUid", channelUid);
            return ok(user);
        });
        server.route("/pay/saveCallbackInfo.hl", request -> {
            String orderId = request.param("orderId");
            String uid = request.param("uid");
            if (uid == null || !uid.matches("[0-9]+") || !TOKENS.containsKey(Long.valueOf(uid))) {
                return fail("not logged in");
            }
            if (isEmpty(orderId) || isEmpty(request.param("itemName"))
                    || !String.valueOf(request.param("amount")).matches("[1-9][0-9]*")) {
                return fail("bad order");
            }
            ORDERS.put(orderId, new LinkedHashMap<>(request.params));
            lastOrderId = orderId;
            return ok(orderId);
        });
        server.route("/bi/sendData.hl", request -> {
            METRICS.add(new LinkedHashMap<>(request.params));
            return isEmpty(request.param("metric")) ? fail("no metric") : ok(request.param("metric"));
        });
    }

    /** @return the id of the latest saved order, or null */
    public static String lastOrderId() {
        return lastOrderId;
    }

    /** @return the parameters an order was saved with, or null */
    public static Map<String, String> order(String orderId) {
        return ORDERS.get(orderId);
    }

    /** @return the BI metrics sent so far with this metric name (their parameters) */
    public static List<Map<String, String>> metrics(String metric) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> m : METRICS) {
            if (metric.equals(m.get("metric"))) {
                found.add(m);
            }
        }
        return found;
    }

    /**
     * Sends one line to the pay-notify client of that user.
     *
     * @return false when the user has no client connected
     */
    public static boolean send(long uid, String line) {
        PrintWriter client = CLIENTS.get(uid);
        if (client == null) {
            return false;
        }
        synchronized (client) {
            client.println(line);
        }
        return !client.checkError();
    }

    private static synchronized void startNotifyServer() {
        if (notifyServer != null) {
            return;
        }
        try {
            notifyServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = notifyServer.accept();
                    Thread client = new Thread(() -> serve(socket), "pay-notify-client");
                    client.setDaemon(true);
                    client.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "pay-notify-server");
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(Socket socket) {
        Long uid = null;
        PrintWriter out = null;
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject message = JsonParser.parseString(line).getAsJsonObject();
                if (!"login".equals(message.get("type").getAsString())) {
                    continue;
                }
                JsonObject data = message.getAsJsonObject("data");
                long id = data.get("uid").getAsLong();
                if (!data.has("accessToken") || !data.get("accessToken").getAsString().equals(TOKENS.get(id))) {
                    System.out.println("[stand-in] pay-notify: refused login of uid " + id);
                    return;
                }
                uid = id;
                CLIENTS.put(uid, out);
                System.out.println("[stand-in] pay-notify: uid " + uid + " connected");
            }
        } catch (Exception e) {
            System.out.println("[stand-in] pay-notify: " + e);
        } finally {
            if (uid != null) {
                CLIENTS.remove(uid, out);
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static StandInServer.Response ok(Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1);
        answer.put("msg", "ok");
        answer.put("value", value);
        return StandInServer.Response.json(answer);
    }

    private static StandInServer.Response fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("msg", msg);
        return StandInServer.Response.json(answer);
    }
}
