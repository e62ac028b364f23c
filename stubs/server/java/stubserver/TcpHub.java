// The game server stand-in (stubs/server): not the product's server, a plain replacement that lets
// the app run here. This file is its TCP side: one JSON MqttCommand per "\n"-ended line on
// Config.mqttUrl:Config.port (the HTTP port + 1).
//
// Handled client commands (code 3): 200 announce and 201 re-topic bind the connection to sendTopic;
// 202 room request answers 202 with the room's user list, or 214 for an offline/unknown machine, both
// echoing the request's information; 207 queues and answers 207 with the queue (-207 when the machine
// is offline), without information; 208 leaves the room and its queue; 219 leaves the queue; 214
// refunds coins (message "0", information = amount) or a free play (message "1"); 215 logout unbinds
// and answers 215 echoing information. Everything else (heartbeat, 203, 209 controls) is ignored.
// Only replies to requests the app sends with writeAndReturn (202, 215) carry information, because
// the app dereferences a pending callback for every reply that has one. Pushes: 301 with the user
// after an order is marked paid.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class TcpHub {

    private final GameData data;
    private final ServerSocket server;
    private final Set<Conn> conns = new CopyOnWriteArraySet<Conn>();
    /** machine topicId -> topics in the room, and the queue. Guarded by this. */
    private final Map<String, Set<String>> roomUsers = new HashMap<String, Set<String>>();
    private final Map<String, List<String>> queues = new HashMap<String, List<String>>();

    TcpHub(GameData data, int port) throws IOException {
        this.data = data;
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stubserver-tcp");
        t.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                final Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(c, "stubserver-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Conn c : conns) c.close();
    }

    /** Sends a line to every connection bound to the topic; returns how many got it. */
    int push(String topic, JsonObject message) {
        int n = 0;
        for (Conn c : conns) {
            if (topic != null && topic.equals(c.topic)) {
                c.send(message);
                n++;
            }
        }
        return n;
    }

    static JsonObject command(int messagCode, String message, String sendTopic, String information) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("messagCode", messagCode);
        o.addProperty("message", message);
        o.addProperty("sendTopic", sendTopic);
        if (information != null) o.addProperty("information", information);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String userList(java.util.Collection<String> topics, List<GameData.Viewer> seeded) {
        JsonArray a = new JsonArray();
        if (seeded != null) for (GameData.Viewer v : seeded) a.add(GameData.GSON.toJsonTree(v));
        for (String t : topics) {
            JsonObject u = new JsonObject();
            u.addProperty("userID", t);
            GameData.User user;
            synchronized (data) {
                user = data.userByTopic(t);
            }
            u.addProperty("userName", user != null && user.nickname != null ? user.nickname : t);
            a.add(u);
        }
        return a.toString();
    }

    private void handle(Conn c, String line) {
        JsonObject in;
        try {
            in = GameData.GSON.fromJson(line, JsonObject.class);
        } catch (RuntimeException e) {
            return;
        }
        if (in == null || in.get("messagCode") == null) return;
        int code;
        try {
            code = in.get("messagCode").getAsInt();
        } catch (RuntimeException e) {
            return;
        }
        String topic = str(in, "sendTopic");
        String message = str(in, "message");
        String info = str(in, "information");
        switch (code) {
            case 200:
            case 201:
                if (topic != null && !topic.isEmpty()) {
                    String old = c.topic;
                    if (old != null && !old.equals(topic)) leave(old); // a guest topic replaced at login
                    c.topic = topic;
                }
                break;
            case 202: {
                GameData.Machine m;
                synchronized (data) {
                    m = data.machineByTopic(message);
                }
                if (m == null || m.offline == 0) {
                    c.send(command(214, "设备离线", topic, info));
                    break;
                }
                String list;
                synchronized (this) {
                    Set<String> users = roomUsers.get(m.topicId);
                    if (users == null) roomUsers.put(m.topicId, users = new LinkedHashSet<String>());
                    if (topic != null) users.add(topic);
                    list = userList(users, m.viewers);
                }
                c.send(command(202, list, topic, info));
                break;
            }
            case 207: {
                GameData.Machine m;
                synchronized (data) {
                    m = data.machineByTopic(message);
                }
                if (m == null || m.offline == 0 || topic == null) {
                    c.send(command(-207, "排队失败", topic, null));
                    break;
                }
                String list;
                synchronized (this) {
                    List<String> q = queues.get(m.topicId);
                    if (q == null) queues.put(m.topicId, q = new ArrayList<String>());
                    if (!q.contains(topic)) q.add(topic);
                    list = userList(q, null);
                }
                c.send(command(207, list, topic, null));
                break;
            }
            case 208:
                leave(topic);
                break;
            case 219:
                synchronized (this) {
                    for (List<String> q : queues.values()) q.remove(topic);
                }
                break;
            case 214:
                data.refund(topic, message, info);
                break;
            case 215:
                leave(topic);
                c.send(command(215, "退出成功", topic, info));
                if (topic != null && topic.equals(c.topic)) c.topic = null;
                break;
            default:
                break; // heartbeat (code 3, no messagCode), 203, 209 controls...
        }
    }

    /** Takes the topic out of every room and queue. */
    private synchronized void leave(String topic) {
        for (Set<String> s : roomUsers.values()) s.remove(topic);
        for (List<String> q : queues.values()) q.remove(topic);
    }

    private class Conn implements Runnable {
        private final Socket socket;
        private final Writer out;
        volatile String topic;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.trim().isEmpty()) handle(this, line.trim());
                }
            } catch (IOException ignored) {
                // connection gone
            } finally {
                close();
            }
        }

        synchronized void send(JsonObject o) {
            try {
                out.write(o.toString() + "\n");
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }
}
