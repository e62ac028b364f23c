// The game server stand-in (stubs/server): not the product's server, a plain replacement that lets
// the app run here. This file holds the seeded data (read from stubs/server/seed.json at start) and
// computes every HTTP reply from that data and the request. StubServer routes requests here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import cn.smssdk.SMSSDK;

/** The server's state. Public fields so an in-process test can read or adjust it (lock on the object). */
public class GameData {

    public static class User {
        public long id;
        public String userName;
        public String phone;
        /** Seed only: the plain password. */
        public String password;
        /** What the app sends as userPass (encrypted by the app); filled from password at load. */
        public String userPass;
        public String topic;
        public int gold;
        public int freeTimes;
        public int state = 1;
        public String nickname;
        public String headimgurl;
        public int integral;
        public String invitationNum;
        public String invitationPeople;
        public String opneid;
        public int sex;
        public String province;
        public String city;
        public String area;
        public int age;
        public String rtmpUrl;
        public int signDay;
        public String lastSignDate;
    }

    public static class WechatAccount {
        public String code;
        public String openid;
        public String nickname;
        public int sex;
        public String province;
        public String city;
        public String country;
        public String headimgurl;
    }

    public static class Category {
        public long id;
        public String name;
        public String url;
        public int home;
    }

    public static class Doll {
        public int gold;
        public String imgurl;
        public String name;
        public String height;
        public String width;
        public String lon;
        public String brand;
        public String stuff;
    }

    public static class Viewer {
        public String userID;
        public String userName;
    }

    public static class Machine {
        public long id;
        public String equipmentName;
        /** Category id(s), comma-separated. */
        public String type;
        /** 0 offline, 1 online. */
        public int offline;
        public long dollId;
        public int dollNum;
        public int dollNumed;
        public int goldEquipment;
        public String topicId;
        public String streamId;
        public String streamId2;
        public String roomName;
        public int automaticTime;
        public int mcuId;
        public String province;
        public String city;
        public String area;
        public String street;
        public Doll dollCommand;
        /** People already watching the room (not sent with the machine; the 202 reply lists them). */
        public List<Viewer> viewers;
    }

    public static class Record {
        public long id;
        public long userId;
        public String topic;
        public int success;
        public long equipmentId;
        /** 0 won, not shipped; 1 shipping asked; 2 shipped; 3 received. */
        public int state;
        public String createDate;
        public String orderNum;
        public String phone;
        public String address;
    }

    public static class Gold {
        public long id;
        public long userId;
        /** 1 game, 2 recharge, 3 invite, 6 refund, 8 other. */
        public int type;
        public String createDate;
        public int num;
        public String remark;
        public int rmb;
    }

    public static class News {
        public long id;
        public String title;
        public String content;
        public String createDate;
    }

    public static class Feedback {
        public long id;
        public long userId;
        public String content;
        public String reply;
        public String createDate;
    }

    public static class Campaign {
        public long id;
        public String area;
        public String campaginUrl;
        public String campaginTitle;
        public String goUrl;
    }

    public static class Music {
        public String name;
        public String url;
    }

    public static class Update {
        public int changeId;
        public String edition;
        public String remark;
        public String url;
    }

    public static class SignGold {
        public int gold;
    }

    public static class Trace {
        public String time;
        public String status;
    }

    public static class Order {
        public String prepayid;
        public long userId;
        public int payment;
        public int obtain;
        public boolean paid;
    }

    public List<User> users = new ArrayList<User>();
    public List<WechatAccount> wechat = new ArrayList<WechatAccount>();
    public List<Category> categories = new ArrayList<Category>();
    public List<Machine> machines = new ArrayList<Machine>();
    public List<Campaign> campaigns = new ArrayList<Campaign>();
    public List<Music> music = new ArrayList<Music>();
    public List<Record> records = new ArrayList<Record>();
    public List<Gold> gold = new ArrayList<Gold>();
    public List<News> news = new ArrayList<News>();
    public List<Feedback> feedback = new ArrayList<Feedback>();
    public Update update;
    public List<SignGold> signContent = new ArrayList<SignGold>();
    public Map<String, List<Trace>> express = new LinkedHashMap<String, List<Trace>>();
    public String appCode;
    public String wxAppId;
    public String wxPartnerId;
    public int newUserGold;
    public int newUserFreeTimes;
    public int inviteGold;
    public List<Order> orders = new ArrayList<Order>();

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String SALT = "catchdoll-salt"; // Config.salt of the app

    /** Reads the seed text ({base} already replaced) and fills userPass the way the app would send it. */
    static GameData load(String json) {
        GameData d = GSON.fromJson(json, GameData.class);
        for (User u : d.users) {
            if (u.userPass == null && u.password != null) u.userPass = appEncrypt(u.password);
        }
        return d;
    }

    /** The app's cipher (mylibrary MD5 keyed by Config.salt) when it is on the class path, else the text itself. */
    static String appEncrypt(String plain) {
        try {
            Class<?> c = Class.forName("mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5");
            Object md5 = c.getConstructor(String.class).newInstance(SALT);
            Object out = c.getMethod("encrypt", String.class).invoke(md5, plain);
            if (out != null) return out.toString();
        } catch (Throwable ignored) {
            // not on the class path: keep the plain text
        }
        return plain;
    }

    // ------------------------------------------------------------------ helpers

    static String now() {
        return new SimpleDateFormat("MMM d, yyyy K:mm:ss a", Locale.ENGLISH).format(new Date());
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JsonObject reply(int code, String message, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? new JsonArray() : data);
        return o;
    }

    static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    User userById(String id) {
        if (empty(id)) return null;
        for (User u : users) if (String.valueOf(u.id).equals(id.trim())) return u;
        return null;
    }

    User userByTopic(String topic) {
        if (empty(topic)) return null;
        for (User u : users) if (topic.equals(u.topic)) return u;
        return null;
    }

    User userByOpenid(String openid) {
        if (empty(openid)) return null;
        for (User u : users) if (openid.equals(u.opneid)) return u;
        return null;
    }

    Machine machineByTopic(String topicId) {
        if (empty(topicId)) return null;
        for (Machine m : machines) if (topicId.equals(m.topicId)) return m;
        return null;
    }

    Record recordById(String id) {
        if (empty(id)) return null;
        for (Record r : records) if (String.valueOf(r.id).equals(id.trim())) return r;
        return null;
    }

    /** The user as the app's WawaUserCommand reads it (no password, inviter attached). */
    JsonObject userView(User u) {
        JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
        o.remove("password");
        o.remove("userPass");
        o.remove("signDay");
        o.remove("lastSignDate");
        User inv = userByTopic(u.invitationPeople);
        if (inv != null) {
            JsonObject iv = new JsonObject();
            iv.addProperty("id", inv.id);
            iv.addProperty("topic", inv.topic);
            iv.addProperty("nickname", inv.nickname);
            iv.addProperty("headimgurl", inv.headimgurl);
            iv.addProperty("invitationNum", inv.invitationNum);
            o.add("invitationUser", iv);
        }
        return o;
    }

    JsonObject machineView(Machine m) {
        JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
        o.remove("viewers");
        return o;
    }

    private long nextUserId() {
        long max = 0;
        for (User u : users) max = Math.max(max, u.id);
        return max + 1;
    }

    private <T> long nextId(List<T> list, long floor) {
        long max = floor;
        for (T t : list) {
            long id = GSON.toJsonTree(t).getAsJsonObject().get("id").getAsLong();
            max = Math.max(max, id);
        }
        return max + 1;
    }

    void addGold(User u, int type, int num, int rmb, String remark) {
        Gold g = new Gold();
        g.id = nextId(gold, 0);
        g.userId = u.id;
        g.type = type;
        g.num = num;
        g.rmb = rmb;
        g.remark = remark;
        g.createDate = now();
        gold.add(g);
    }

    private User newUser(String base) {
        User u = new User();
        u.id = nextUserId();
        u.topic = "topic_u" + u.id;
        u.gold = newUserGold;
        u.freeTimes = newUserFreeTimes;
        u.invitationNum = String.valueOf(100000 + u.id);
        u.headimgurl = base + "img/head" + u.id + ".png";
        u.rtmpUrl = "";
        users.add(u);
        return u;
    }

    // ------------------------------------------------------------------ endpoints

    /** login: userName or phone, userPass. 0 ok, 1 wrong password, 2 unknown user, 3 field missing. */
    synchronized JsonObject login(Map<String, String> p) {
        String name = !empty(p.get("userName")) ? p.get("userName") : p.get("phone");
        String pass = p.get("userPass");
        if (empty(name) || empty(pass)) return reply(3, "请输入账号和密码", null);
        User found = null;
        for (User u : users) {
            if (name.equals(u.userName) || name.equals(u.phone)) found = u;
        }
        if (found == null) return reply(2, "用户不存在", null);
        boolean ok = (!empty(found.userPass) && pass.equals(found.userPass))
                || (!empty(found.password) && pass.equals(found.password));
        if (!ok) return reply(1, "密码错误", null);
        return reply(0, "登录成功", one(userView(found)));
    }

    /** loginByWechat: opneid. 0 ok, 2 unknown, 3 missing. */
    synchronized JsonObject loginByWechat(Map<String, String> p) {
        String openid = p.get("opneid");
        if (empty(openid)) return reply(3, "缺少opneid", null);
        User u = userByOpenid(openid);
        if (u == null) return reply(2, "用户不存在", null);
        return reply(0, "登录成功", one(userView(u)));
    }

    /**
     * registerByNickname: userName, phone, userPass, verificationCode (checked against the SMS stand-in's code for the
     * phone, which a registration uses up). 0 ok, 1 name taken, 2 phone taken, 3 missing, 4 wrong code.
     */
    synchronized JsonObject registerByNickname(Map<String, String> p, String base) {
        String name = p.get("userName"), phone = p.get("phone"), pass = p.get("userPass");
        if (empty(name) || empty(phone) || empty(pass) || empty(p.get("verificationCode"))) {
            return reply(3, "请将信息输入完整后注册", null);
        }
        for (User u : users) {
            if (name.equals(u.userName)) return reply(1, "用户名已存在", null);
            if (phone.equals(u.phone)) return reply(2, "该手机号已注册", null);
        }
        if (!SMSSDK.verify("86", phone, p.get("verificationCode"))) return reply(4, "验证码错误", null);
        User u = newUser(base);
        u.userName = name;
        u.phone = phone;
        u.userPass = pass;
        u.nickname = name;
        u.opneid = "oPwd_" + u.id;
        if (u.gold > 0) addGold(u, 8, u.gold, 0, "注册赠送");
        return reply(0, "注册成功", one(userView(u)));
    }

    /** registerByWechat: opneid, nickname, sex, province, city, area, headimgurl. 0 ok (new or known), 3 missing. */
    synchronized JsonObject registerByWechat(Map<String, String> p, String base) {
        String openid = p.get("opneid");
        if (empty(openid)) return reply(3, "缺少opneid", null);
        User u = userByOpenid(openid);
        boolean created = false;
        if (u == null) {
            u = newUser(base);
            u.opneid = openid;
            u.userName = "";
            created = true;
        }
        if (!empty(p.get("nickname"))) u.nickname = p.get("nickname");
        if (!empty(p.get("headimgurl"))) u.headimgurl = p.get("headimgurl");
        if (!empty(p.get("province"))) u.province = p.get("province");
        if (!empty(p.get("city"))) u.city = p.get("city");
        if (!empty(p.get("area"))) u.area = p.get("area");
        try {
            if (!empty(p.get("sex"))) u.sex = Integer.parseInt(p.get("sex").trim());
        } catch (NumberFormatException ignored) {
            // WeChat may send text; leave it
        }
        if (created && u.gold > 0) addGold(u, 8, u.gold, 0, "注册赠送");
        return reply(0, created ? "注册成功" : "登录成功", one(userView(u)));
    }

    /**
     * forgetPass: phone, userPass, verificationCode (checked against the SMS stand-in's code for the phone, which a
     * reset uses up). 1 ok, 0 unknown phone, missing field or wrong code.
     */
    synchronized JsonObject forgetPass(Map<String, String> p) {
        String phone = p.get("phone"), pass = p.get("userPass");
        if (empty(phone) || empty(pass) || empty(p.get("verificationCode"))) return reply(0, "请将相关信息填写完整", null);
        for (User u : users) {
            if (phone.equals(u.phone)) {
                if (!SMSSDK.verify("86", phone, p.get("verificationCode"))) return reply(0, "验证码错误", null);
                u.userPass = pass;
                u.password = null;
                return reply(1, "密码重置成功", one(userView(u)));
            }
        }
        return reply(0, "该手机号未注册", null);
    }

    /** appUpdate: 0 with the version entry. */
    synchronized JsonObject appUpdate() {
        if (update == null) return reply(1, "暂无版本信息", null);
        return reply(0, "获取成功", one(GSON.toJsonTree(update).getAsJsonObject()));
    }

    /** sign: topic. Signs the user in for today (streak and reward) and answers SignAllCommand; {} for an unknown topic. */
    synchronized JsonObject sign(Map<String, String> p) {
        JsonObject o = new JsonObject();
        User u = userByTopic(p.get("topic"));
        if (u == null) {
            o.addProperty("message", "用户不存在");
            return o;
        }
        String today = LocalDate.now().toString();
        if (!today.equals(u.lastSignDate)) {
            String yesterday = LocalDate.now().minusDays(1).toString();
            u.signDay = yesterday.equals(u.lastSignDate) ? u.signDay + 1 : 1;
            u.lastSignDate = today;
            if (!signContent.isEmpty()) {
                int reward = signContent.get((u.signDay - 1) % signContent.size()).gold;
                u.gold += reward;
                addGold(u, 8, reward, 0, "签到奖励");
            }
        }
        o.add("wawaUserCommand", userView(u));
        JsonObject config = new JsonObject();
        config.addProperty("id", 1);
        config.addProperty("signContent", GSON.toJson(signContent));
        o.add("signConfigCommand", config);
        JsonObject s = new JsonObject();
        s.addProperty("userId", u.id);
        s.addProperty("rewardSignDay", u.signDay);
        s.addProperty("signDate", u.lastSignDate);
        o.add("signCommand", s);
        return o;
    }

    /** campaign: 1 with the campaigns, 2 when there are none. */
    synchronized JsonObject campaign() {
        if (campaigns.isEmpty()) return reply(2, "暂无活动", null);
        return reply(1, "获取成功", GSON.toJsonTree(campaigns).getAsJsonArray());
    }

    /** backgroundusic: 1 with the tracks, 0 when there are none. */
    synchronized JsonObject backgroundMusic() {
        if (music.isEmpty()) return reply(0, "暂无音乐", null);
        return reply(1, "获取成功", GSON.toJsonTree(music).getAsJsonArray());
    }

    /** typeAssort: 1 with the categories. */
    synchronized JsonObject typeAssort() {
        return reply(1, "获取成功", GSON.toJsonTree(categories).getAsJsonArray());
    }

    /** getEquipmentUrl: 1 with every machine. */
    synchronized JsonObject equipment() {
        JsonArray a = new JsonArray();
        for (Machine m : machines) a.add(machineView(m));
        return reply(1, "获取成功", a);
    }

    /** getDollInfo: userId. 1 with the user's catch records, 0 unknown or missing user. */
    synchronized JsonObject dollInfo(Map<String, String> p) {
        User u = userById(p.get("userId"));
        if (u == null) return reply(0, "用户不存在", null);
        JsonArray a = new JsonArray();
        for (Record r : records) if (r.userId == u.id) a.add(GSON.toJsonTree(r));
        return reply(1, "获取成功", a);
    }

    /** forDelivery: id, phone, address. 1 ok (state 0 to 1), 0 missing field, unknown record or not a won, unshipped doll. */
    synchronized JsonObject forDelivery(Map<String, String> p) {
        if (empty(p.get("id")) || empty(p.get("phone")) || empty(p.get("address"))) {
            return reply(0, "请将收货信息填写完整", null);
        }
        Record r = recordById(p.get("id"));
        if (r == null) return reply(0, "记录不存在", null);
        if (r.success != 1 || r.state != 0) return reply(0, "该娃娃不能申请发货", null);
        r.state = 1;
        r.phone = p.get("phone");
        r.address = p.get("address");
        return reply(1, "申请发货成功", one(GSON.toJsonTree(r).getAsJsonObject()));
    }

    /** confirmExpress: id. 1 ok (state 2 to 3), 0 unknown, already received or not shipped. */
    synchronized JsonObject confirmExpress(Map<String, String> p) {
        Record r = recordById(p.get("id"));
        if (r == null) return reply(0, "记录不存在", null);
        if (r.state == 3) return reply(0, "已经确认收货了", null);
        if (r.state != 2) return reply(0, "该娃娃尚未发货", null);
        r.state = 3;
        return reply(1, "确认收货成功", one(GSON.toJsonTree(r).getAsJsonObject()));
    }

    /** getGoldByUserId: topic. 1 with the user's coin records, 0 unknown user. */
    synchronized JsonObject goldRecords(Map<String, String> p) {
        User u = userByTopic(p.get("topic"));
        if (u == null) return reply(0, "用户不存在", null);
        JsonArray a = new JsonArray();
        for (Gold g : gold) if (g.userId == u.id) a.add(GSON.toJsonTree(g));
        return reply(1, "获取成功", a);
    }

    /** feedback: userId, content. 1 with the user's feedback so far, 0 unknown user or empty content. */
    synchronized JsonObject feedback(Map<String, String> p) {
        User u = userById(p.get("userId"));
        if (u == null) return reply(0, "用户不存在", null);
        if (empty(p.get("content"))) return reply(0, "请输入反馈信息", null);
        Feedback f = new Feedback();
        f.id = nextId(feedback, 0);
        f.userId = u.id;
        f.content = p.get("content");
        f.reply = "";
        f.createDate = now();
        feedback.add(f);
        JsonArray a = new JsonArray();
        for (Feedback x : feedback) if (x.userId == u.id) a.add(GSON.toJsonTree(x));
        return reply(1, "反馈成功，感谢您的建议", a);
    }

    /** getAllNewsByDate: 1 with the news, newest first. */
    synchronized JsonObject news() {
        JsonArray a = new JsonArray();
        for (int i = news.size() - 1; i >= 0; i--) a.add(GSON.toJsonTree(news.get(i)));
        return reply(1, "获取成功", a);
    }

    /**
     * putInviteCode2: topic, invitationNum. 1 ok (both get inviteGold), 0 missing field, unknown user, a user
     * who already entered a code, an unknown code or the user's own code.
     */
    synchronized JsonObject putInviteCode(Map<String, String> p) {
        String code = p.get("invitationNum");
        if (empty(p.get("topic")) || empty(code)) return reply(0, "请输入邀请码", null);
        User u = userByTopic(p.get("topic"));
        if (u == null) return reply(0, "用户不存在", null);
        if (!empty(u.invitationPeople)) return reply(0, "您已经输入过邀请码了", null);
        User inviter = null;
        for (User x : users) if (code.trim().equals(x.invitationNum)) inviter = x;
        if (inviter == null) return reply(0, "邀请码不存在", null);
        if (inviter == u) return reply(0, "不能输入自己的邀请码", null);
        u.invitationPeople = inviter.topic;
        if (inviteGold > 0) {
            u.gold += inviteGold;
            inviter.gold += inviteGold;
            addGold(u, 3, inviteGold, 0, "输入邀请码奖励");
            addGold(inviter, 3, inviteGold, 0, "邀请好友奖励");
        }
        return reply(1, "邀请码输入成功，获得" + inviteGold + "币", one(userView(u)));
    }

    /** changeHeadPic: id + file. 1 with the user (headimgurl now the uploaded picture), 0 unknown user or no file. */
    synchronized JsonObject changeHeadPic(String id, boolean hasFile, String base) {
        User u = userById(id);
        if (u == null) return reply(0, "用户不存在", null);
        if (!hasFile) return reply(0, "没有上传图片", null);
        u.headimgurl = base + "headpic/" + u.id + ".png?v=" + System.currentTimeMillis();
        return reply(1, "头像修改成功", one(userView(u)));
    }

    /** wechatPay: gold, id, topic, payment, obtain. 1 with a prepay order (unpaid), 0 unknown user or bad amounts. */
    synchronized JsonObject wechatPay(Map<String, String> p) {
        User u = userById(p.get("id"));
        if (u == null || (!empty(p.get("topic")) && !p.get("topic").equals(u.topic))) {
            return reply(0, "用户不存在", null);
        }
        int payment, obtain;
        try {
            payment = Integer.parseInt(p.get("payment").trim());
            obtain = Integer.parseInt(p.get("obtain").trim());
        } catch (RuntimeException e) {
            return reply(0, "充值金额错误", null);
        }
        if (payment <= 0 || obtain <= 0) return reply(0, "充值金额错误", null);
        Order o = new Order();
        // The prepay id is made here from the clock and the order count, with no call to WeChat
        // Pay, which issues prepay ids itself. The order stays unpaid until pay() is called with
        // this id.
        o.prepayid = "wx" + System.currentTimeMillis() + (orders.size() + 1);
        o.userId = u.id;
        o.payment = payment;
        o.obtain = obtain;
        orders.add(o);
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject req = new JsonObject();
        req.addProperty("appid", wxAppId);
        req.addProperty("partnerid", wxPartnerId);
        req.addProperty("prepayid", o.prepayid);
        req.addProperty("package", "Sign=WXPay");
        req.addProperty("nonce_str", nonce);
        req.addProperty("timestamp", timestamp);
        // The signature is keyed with the fixed text "stub", where WeChat Pay signs with the
        // merchant's API key.
        req.addProperty("sign", md5Hex("appid=" + wxAppId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + wxPartnerId + "&prepayid=" + o.prepayid + "&timestamp=" + timestamp + "&key=stub"));
        return reply(1, "下单成功", one(req));
    }

    /** Marks an order paid: adds its coins to the user. Returns the user, or null for an unknown or paid order. */
    synchronized User pay(String prepayid) {
        for (Order o : orders) {
            if (o.prepayid.equals(prepayid) && !o.paid) {
                User u = userById(String.valueOf(o.userId));
                if (u == null) return null;
                o.paid = true;
                u.gold += o.obtain;
                u.integral += o.payment;
                addGold(u, 2, o.obtain, o.payment, "微信充值");
                return u;
            }
        }
        return null;
    }

    /** TCP 214: gives back one play, coins ("0" with the amount) or a free play ("1"). */
    synchronized void refund(String topic, String payType, String amount) {
        User u = userByTopic(topic);
        if (u == null) return;
        if ("1".equals(payType)) {
            u.freeTimes += 1;
            addGold(u, 6, 0, 0, "设备故障退还免费次数");
        } else {
            int n;
            try {
                n = Integer.parseInt(amount.trim());
            } catch (RuntimeException e) {
                return;
            }
            u.gold += n;
            addGold(u, 6, n, 0, "设备故障退还");
        }
    }

    // ------------------------------------------------------------------ outside services

    /** WeChat sns/oauth2/access_token: code gives a token for the matching (or a new) WeChat account. */
    synchronized JsonObject wxAccessToken(Map<String, String> p, Map<String, String> tokens) {
        JsonObject o = new JsonObject();
        String code = p.get("code");
        if (empty(code) || "null".equals(code)) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
            return o;
        }
        WechatAccount acc = null;
        for (WechatAccount w : wechat) if (code.equals(w.code)) acc = w;
        // An unknown code makes a new WeChat account here, with an openid built from the code's
        // hash and fixed profile values, and a known code can be exchanged again for a fresh
        // token; WeChat instead rejects a code it did not issue and accepts each code only once.
        if (acc == null) {
            acc = new WechatAccount();
            acc.code = code;
            acc.openid = "oWx_" + Integer.toHexString(code.hashCode());
            acc.nickname = "微信用户" + code;
            acc.sex = 1;
            acc.province = "Guangdong";
            acc.city = "Shenzhen";
            acc.country = "CN";
            acc.headimgurl = "";
            wechat.add(acc);
        }
        // The token is stored in tokens with no expiry, so it keeps working for as long as the map
        // holds it, even though the reply gives expires_in 7200 as WeChat does.
        String token = "at_" + acc.openid + "_" + (tokens.size() + 1);
        tokens.put(token, acc.openid);
        o.addProperty("access_token", token);
        o.addProperty("expires_in", 7200);
        o.addProperty("refresh_token", "rt_" + token);
        o.addProperty("openid", acc.openid);
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", "u" + acc.openid);
        return o;
    }

    /** WeChat sns/userinfo: access_token and openid must belong together. */
    synchronized JsonObject wxUserInfo(Map<String, String> p, Map<String, String> tokens) {
        JsonObject o = new JsonObject();
        // Only the pairing of token and openid is checked. Unlike WeChat, a token is never refused
        // because it is too old.
        String openid = tokens.get(p.get("access_token"));
        if (openid == null || !openid.equals(p.get("openid"))) {
            o.addProperty("errcode", 40001);
            o.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
            return o;
        }
        for (WechatAccount w : wechat) {
            if (openid.equals(w.openid)) {
                o.addProperty("openid", w.openid);
                o.addProperty("nickname", w.nickname);
                o.addProperty("sex", w.sex);
                o.addProperty("province", w.province);
                o.addProperty("city", w.city);
                o.addProperty("country", w.country);
                o.addProperty("headimgurl", w.headimgurl);
                o.add("privilege", new JsonArray());
                o.addProperty("unionid", "u" + w.openid);
                return o;
            }
        }
        o.addProperty("errcode", 40003);
        o.addProperty("errmsg", "invalid openid");
        return o;
    }

    /** Express query: the traces of a tracking number; status "205" and an empty list for an unknown one. */
    synchronized JsonObject express(Map<String, String> p) {
        JsonObject o = new JsonObject();
        String number = p.get("number");
        List<Trace> list = number == null ? null : express.get(number.trim());
        JsonObject result = new JsonObject();
        result.addProperty("number", number);
        result.addProperty("type", p.get("type"));
        if (list == null) {
            o.addProperty("status", "205");
            o.addProperty("msg", "没有信息");
            result.add("list", new JsonArray());
        } else {
            o.addProperty("status", "0");
            o.addProperty("msg", "ok");
            result.add("list", GSON.toJsonTree(list));
            // Every known tracking number gets the same fixed deliverystatus and issign values,
            // whatever its traces say, where a tracking service would derive them from the parcel.
            result.addProperty("deliverystatus", 3);
            result.addProperty("issign", 1);
        }
        o.add("result", result);
        return o;
    }

    static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
