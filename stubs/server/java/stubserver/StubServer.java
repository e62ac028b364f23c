// The game server stand-in (stubs/server): not the product's server, a plain replacement that lets
// the app run here. It serves every Config URL (http://127.0.0.1:<port>/<name>), the WeChat OAuth
// pair, the express-tracking query, WeChat Pay's prepay order, the small pages (shopping,
// invitationCode, and the survey users' rtmpUrl points at), generated images, the music and update
// downloads, and (TcpHub) the line-JSON TCP protocol on <port>+1. Replies are
// computed (GameData) from stubs/server/seed.json, read at start, and from each request.
//
// Start:   java -cp <test classes>:<classes>:<gson.jar> stubserver.StubServer [httpPort]   (default 18080)
// In tests: StubServer s = StubServer.start(port); ... s.markPaid(s.lastPrepayId()); ... s.stop();
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StubServer {

    private final int httpPort;
    private final String base;
    private final GameData data;
    private final HttpServer http;
    private final ExecutorService pool;
    private final TcpHub tcp;
    /** WeChat access tokens -> openid. */
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** Uploaded head pictures by user id. */
    private final Map<String, byte[]> headPics = new HashMap<String, byte[]>();

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer s = start(port);
        System.out.println("game server stand-in: http://127.0.0.1:" + s.httpPort() + "/  tcp 127.0.0.1:" + (s.httpPort() + 1));
    }

    /** Starts on loopback: HTTP on httpPort (0 picks a free pair), TCP on httpPort + 1. */
    public static StubServer start(int httpPort) {
        try {
            return new StubServer(httpPort > 0 ? httpPort : freePair());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        tcp.stop();
    }

    public int httpPort() {
        return httpPort;
    }

    /** The server's data (lock on it to change it), e.g. to set data().update.edition in a test. */
    public GameData data() {
        return data;
    }

    /** The prepay id of the latest wechatPay order, or null. */
    public String lastPrepayId() {
        synchronized (data) {
            return data.orders.isEmpty() ? null : data.orders.get(data.orders.size() - 1).prepayid;
        }
    }

    /**
     * Marks a wechatPay order paid (WeChat Pay's notification): the user gets the coins, and a 301
     * with the updated user goes over TCP to that user's topic. Returns false for an unknown or paid order.
     */
    public boolean markPaid(String prepayId) {
        // Nothing in route accepts WeChat Pay's payment notification, which the real service posts
        // to the merchant's server, so an order here is settled only when code calls markPaid with
        // its prepay id.
        GameData.User u = data.pay(prepayId);
        if (u == null) return false;
        String user;
        synchronized (data) {
            user = data.userView(u).toString();
        }
        tcp.push(u.topic, TcpHub.command(301, user, u.topic, null));
        return true;
    }

    /** Pushes a command (messagCode, message) over TCP to the user's topic, as the game server does; returns how many connections got it. */
    public int push(String topic, int messagCode, String message) {
        return tcp.push(topic, TcpHub.command(messagCode, message, topic, null));
    }

    private StubServer(int port) throws IOException {
        this.httpPort = port;
        this.base = "http://127.0.0.1:" + port + "/";
        String seed = new String(Files.readAllBytes(findSeed().toPath()), StandardCharsets.UTF_8);
        this.data = GameData.load(seed.replace("{base}", base));
        this.tcp = new TcpHub(data, port + 1);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver-http");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    private static int freePair() throws IOException {
        for (int i = 0; i < 50; i++) {
            int p;
            ServerSocket a = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            try {
                p = a.getLocalPort();
            } finally {
                a.close();
            }
            try {
                new ServerSocket(p + 1, 1, InetAddress.getByName("127.0.0.1")).close();
                return p;
            } catch (IOException busy) {
                // try another
            }
        }
        throw new IOException("no free port pair");
    }

    private static File findSeed() {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null) return new File(prop);
        File f = new File("stubs/server/seed.json");
        if (f.isFile()) return f;
        try {
            File dir = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File c = new File(dir, "stubs/server/seed.json");
                if (c.isFile()) return c;
                c = new File(dir, "seed.json");
                if (c.isFile()) return c;
            }
        } catch (Exception ignored) {
            // fall through
        }
        throw new IllegalStateException("seed.json not found (set -Dstubserver.seed=<path>)");
    }

    // ------------------------------------------------------------------ routing

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = new LinkedHashMap<String, String>();
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        parseQuery(ex.getRequestURI().getRawQuery(), p);
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, p, files);
        } else if (type != null && type.contains("json")) {
            parseJson(body, p);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), p);
        }

        JsonObject r;
        switch (path) {
            case "login": r = data.login(p); break;
            case "loginByWechat": r = data.loginByWechat(p); break;
            case "registerByNickname": r = data.registerByNickname(p, base); break;
            case "registerByWechat": r = data.registerByWechat(p, base); break;
            case "forgetPass": r = data.forgetPass(p); break;
            case "appUpdate": r = data.appUpdate(); break;
            case "sign": r = data.sign(p); break;
            case "campaign": r = data.campaign(); break;
            case "backgroundusic": r = data.backgroundMusic(); break;
            case "typeAssort": r = data.typeAssort(); break;
            case "getEquipmentUrl": r = data.equipment(); break;
            case "getDollInfo": r = data.dollInfo(p); break;
            case "forDelivery": r = data.forDelivery(p); break;
            case "confirmExpress": r = data.confirmExpress(p); break;
            case "getGoldByUserId": r = data.goldRecords(p); break;
            case "feedback": r = data.feedback(p); break;
            case "getAllNewsByDate": r = data.news(); break;
            case "putInviteCode2": r = data.putInviteCode(p); break;
            case "wechatPay": r = data.wechatPay(p); break;
            case "changeHeadPic": {
                String id = p.get("id");
                byte[] pic = files.isEmpty() ? null : files.values().iterator().next();
                r = data.changeHeadPic(id, pic != null && pic.length > 0, base);
                if (r.get("code").getAsInt() == 1) {
                    synchronized (headPics) {
                        headPics.put(id.trim(), pic);
                    }
                }
                break;
            }
            case "sns/oauth2/access_token": r = data.wxAccessToken(p, tokens); break;
            case "sns/userinfo": r = data.wxUserInfo(p, tokens); break;
            case "getExPress": {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.equals("APPCODE " + data.appCode)) {
                    ex.getResponseHeaders().add("X-Ca-Error-Message", "Invalid AppCode");
                    JsonObject o = new JsonObject();
                    o.addProperty("status", "401");
                    o.addProperty("msg", "Invalid AppCode");
                    send(ex, 401, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                r = data.express(p);
                break;
            }
            case "shopping": html(ex, shoppingPage(p)); return;
            case "invitationCode": html(ex, invitationPage(p)); return;
            case "survey": html(ex, page("有奖反馈", "<p>您对抓娃娃满意吗？</p><textarea id=\"answer\"></textarea>"
                    + "<button onclick=\"window.error.clickOnAndroid(-1,'感谢您的反馈')\">提交</button>")); return;
            case "files/bgm.mp3": send(ex, 200, "audio/mpeg", mp3()); return;
            case "files/catchdoll.apk": send(ex, 200, "application/vnd.android.package-archive", apk()); return;
            default:
                if (path.startsWith("img/")) {
                    send(ex, 200, "image/png", png(path));
                    return;
                }
                if (path.startsWith("headpic/")) {
                    byte[] pic;
                    synchronized (headPics) {
                        pic = headPics.get(path.substring(8).replace(".png", ""));
                    }
                    send(ex, 200, "image/png", pic != null ? pic : png(path));
                    return;
                }
                send(ex, 404, "text/plain", ("no such page: /" + path).getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ pages

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + content + "</body></html>";
    }

    /** The shop (forum tab): ?topic=, and &item=<machine id> for one doll's page. */
    private String shoppingPage(Map<String, String> p) {
        String topic = p.get("topic");
        StringBuilder b = new StringBuilder();
        synchronized (data) {
            GameData.User u = data.userByTopic(topic);
            if (u == null) return page("娃娃商城", "<p>请先登录</p>");
            b.append("<p id=\"user\">").append(esc(u.nickname)).append("：").append(u.gold).append("币</p>");
            String item = p.get("item");
            if (item != null) {
                for (GameData.Machine m : data.machines) {
                    if (String.valueOf(m.id).equals(item) && m.dollCommand != null) {
                        b.append("<img src=\"").append(esc(m.dollCommand.imgurl)).append("\" width=\"96\">")
                                .append("<p id=\"doll\">").append(esc(m.dollCommand.name)).append("</p><p>")
                                .append(m.dollCommand.gold * 10).append("币兑换</p>");
                        return page(m.dollCommand.name, b.toString()
                                + "<a href=\"shopping?topic=" + esc(topic) + "\">返回商城</a>");
                    }
                }
                return page("娃娃商城", b + "<p>商品不存在</p>");
            }
            b.append("<ul>");
            for (GameData.Machine m : data.machines) {
                if (m.dollCommand == null) continue;
                b.append("<li><a href=\"shopping?topic=").append(esc(topic)).append("&amp;item=").append(m.id).append("\">")
                        .append(esc(m.dollCommand.name)).append("</a> ").append(m.dollCommand.gold * 10).append("币</li>");
            }
            b.append("</ul>");
        }
        return page("娃娃商城", b.toString());
    }

    /** "My invitation code" (opened in CampaignActivity with ?topic=&nickname=...), using its JS bridge "error". */
    private String invitationPage(Map<String, String> p) {
        String topic = p.get("topic");
        synchronized (data) {
            GameData.User u = data.userByTopic(topic);
            if (u == null) return page("我的邀请码", "<p>请先登录</p>"
                    + "<button onclick=\"window.error.clickOnAndroid(-1,'请先登录')\">关闭</button>");
            int invited = 0;
            for (GameData.User x : data.users) if (topic.equals(x.invitationPeople)) invited++;
            String share = "我在抓娃娃，输入我的邀请码" + u.invitationNum + "各得" + data.inviteGold + "币";
            return page("我的邀请码", "<p>" + esc(u.nickname) + "</p>"
                    + "<p id=\"code\">" + esc(u.invitationNum) + "</p>"
                    + "<p id=\"invited\">已邀请" + invited + "人</p>"
                    + "<button onclick=\"window.error.clickOnAndroid(3,'" + esc(share) + "')\">分享</button>"
                    + "<button onclick=\"window.error.clickOnAndroid(1,'mine.InputInviteCodeActivity')\">输入好友邀请码</button>"
                    + "<button onclick=\"window.error.clickOnAndroid(2,'')\">刷新</button>"
                    + "<button onclick=\"window.error.clickOnAndroid(0,'好友输入你的邀请码，双方各得" + data.inviteGold + "币')\">规则</button>"
                    + "<button onclick=\"window.error.clickOnAndroid(-1,'感谢参与')\">关闭</button>");
        }
    }

    // ------------------------------------------------------------------ files

    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.95f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** About half a second of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz). */
    private static byte[] mp3() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x44;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 20; i++) out.write(frame, 0, frame.length);
        return out.toByteArray();
    }

    /** A tiny unsigned archive; the app checks the signature and discards it. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ZipOutputStream z = new ZipOutputStream(out);
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write("catchdoll update stand-in".getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
            z.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ plumbing

    private static void html(HttpExchange ex, String html) throws IOException {
        send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream o = ex.getResponseBody();
            o.write(body);
            o.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception ignored) {
                // skip a malformed pair
            }
        }
    }

    private static void parseJson(byte[] body, Map<String, String> into) {
        try {
            JsonObject o = GameData.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            if (o == null) return;
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    into.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON after all
        }
    }

    /** multipart/form-data: text fields into fields, file parts (those with a filename) into files. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
