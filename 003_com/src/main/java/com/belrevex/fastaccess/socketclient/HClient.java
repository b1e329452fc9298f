/*
 * Keeps a pay-notify connection: connect opens the socket, sends the login packet, schedules
 * heartbeats and starts a daemon reader thread. The reader passes each "charge" line to the
 * callback on its own thread, and calls stop when the stream ends or fails. send, connect and stop
 * are synchronized on the client, and the volatile stop flag gates every write. doInit must run
 * before connect, because connect schedules on the heartbeat executor that only doInit creates.
 * stop shuts that executor down, so reconnecting needs doInit again.
 */
package com.belrevex.fastaccess.socketclient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.fastaccess.socketclient.common.NofityCallback;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.fataccess.socketcommon.vo.LoginData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Client of the pay-notify server. Messages are JSON objects, one a line, with a "type":
 * the client sends {"type":"login","data":LoginData} once connected and {"type":"heartbeat"}
 * every period; the server sends {"type":"charge","data":ChargeOrder} for each paid order of
 * that user, which goes to the callback. The client stops when the connection ends.
 */
public class HClient {
    private final String host;
    private final int port;
    private final LoginData loginData;
    private final long period;
    private final NofityCallback callback;
    private ScheduledExecutorService heartbeat;
    private Socket socket;
    private PrintWriter writer;
    /**
     * Starts true, so send drops anything written before connect.
     */
    private volatile boolean stop = true;

    public HClient(String host, int port, LoginData loginData, long period, NofityCallback callback) {
        this.host = host;
        this.port = port;
        this.loginData = loginData;
        this.period = period;
        this.callback = callback;
    }

    /**
     * Makes the heartbeat timer.
     */
    public void doInit() {
        // The heartbeat thread is a daemon, so a client left running does not keep the JVM alive.
        heartbeat = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "HClient-heartbeat");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Connects, logs in, starts the heartbeat and reads the server's messages on a thread.
     */
    public synchronized void connect() throws IOException {
        socket = new Socket(host, port);
        writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
        final BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        // Cleared before the login send, since send returns at once while stop is true.
        stop = false;
        send("login", loginData);
        // The first heartbeat goes out after period ms, then one every period ms.
        // scheduleAtFixedRate throws IllegalArgumentException when period is zero or less.
        heartbeat.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                send("heartbeat", null);
            }
        }, period, period, TimeUnit.MILLISECONDS);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String line; (line = reader.readLine()) != null; ) {
                        // A line that is not JSON, or whose data does not map to ChargeOrder, is
                        // printed and skipped without ending the loop. Lines of any other type are
                        // ignored.
                        try {
                            JSONObject message = JSON.parseObject(line);
                            if ("charge".equals(message.getString("type"))) {
                                callback.callback(message.getObject("data", ChargeOrder.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // When stop() closed the socket, the read error is expected and not printed.
                    if (!stop) {
                        e.printStackTrace();
                    }
                } finally {
                    // Runs on a normal end of stream too (readLine returns null), so the heartbeat
                    // stops and the socket closes whenever the server hangs up.
                    stop();
                }
            }
        }, "HClient-reader");
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized void send(String type, Object data) {
        if (stop) {
            return;
        }
        JSONObject message = new JSONObject();
        message.put("type", type);
        if (data != null) {
            message.put("data", data);
        }
        // The PrintWriter flushes on println (auto-flush set in connect). It reports write errors
        // through checkError rather than throwing, so a broken write does not stop the client.
        writer.println(message.toJSONString());
    }

    /**
     * Calling it again is harmless. Closing the socket makes the reader's readLine throw, and its
     * finally block calls stop a second time.
     */
    public synchronized void stop() {
        stop = true;
        if (heartbeat != null) {
            heartbeat.shutdownNow();
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public boolean isStop() {
        return stop;
    }

    public LoginData getLoginData() {
        return loginData;
    }
}
