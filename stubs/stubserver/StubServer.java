/*
 * Stands in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 serving the
 * paths of com.zz.zero.http.api.ApiService under /api/. It keeps its data in memory and answers from
 * what the app sent before; product list, marquee tips and banner configs come from data.json beside
 * it. The SMS it "sends" (login codes, invitations, help) are printed to System.out. Nothing pays an
 * order here.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubServer {

    private static final long CODE_LIFE = 5 * 60 * 1000L;
    private static final long TRIAL_LIFE = 24 * 60 * 60 * 1000L;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A failure answered as a non-zero code with a readable msg. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(1, msg);
        }
    }

    private interface Api {
        Object call(User user, JsonObject body);
    }

    private static class Route {
        final boolean get, auth;
        final Api api;

        Route(boolean get, boolean auth, Api api) {
            this.get = get;
            this.auth = auth;
            this.api = api;
        }
    }

    public class User {
        public final int id;
        public final String mobile;
        public String token;
        String trialVipType;
        long trialUntil;
        Pos pos;

        User(int id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }

        /** The paid type while a trial runs, else "0" (not VIP). */
        public String vipType() {
            return trialVipType != null && now() < trialUntil ? trialVipType : "0";
        }
    }

    /** A user's view of another user (or of itself): remark, emergency flag, reminders hang on it. */
    private static class Rel {
        public final int id, owner, friend;
        public String remark = "";
        public boolean emergency;

        Rel(int id, int owner, int friend) {
            this.id = id;
            this.owner = owner;
            this.friend = friend;
        }
    }

    public static class Pos {
        public final int userId;
        public final double latitude, longitude, power;
        public final String address;
        public final long time;

        Pos(int userId, double latitude, double longitude, String address, double power, long time) {
            this.userId = userId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
            this.power = power;
            this.time = time;
        }
    }

    public static class Reminder {
        public final int id, relId;
        public final String address, remark;
        public final double scope, latitude, longitude;

        Reminder(int id, int relId, String address, String remark, double scope, double latitude, double longitude) {
            this.id = id;
            this.relId = relId;
            this.address = address;
            this.remark = remark;
            this.scope = scope;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static class Msg {
        public final int id, to, from;
        public final String type, msg;
        public final long time;
        public String handleType = "";

        Msg(int id, int to, int from, String type, String msg, long time) {
            this.id = id;
            this.to = to;
            this.from = from;
            this.type = type;
            this.msg = msg;
            this.time = time;
        }
    }

    private static class Contact {
        public final int id, owner;
        public final String phone;

        Contact(int id, int owner, String phone) {
            this.id = id;
            this.owner = owner;
            this.phone = phone;
        }
    }

    public static class Feedback {
        public final int userId;
        public final String contactWay, content, type;
        public final long time;

        Feedback(int userId, String contactWay, String content, String type, long time) {
            this.userId = userId;
            this.contactWay = contactWay;
            this.content = content;
            this.type = type;
            this.time = time;
        }
    }

    public static class Order {
        public final String mchOrderNo, payWay;
        public final int userId;
        public String orderStatus = "0";

        Order(String mchOrderNo, int userId, String payWay) {
            this.mchOrderNo = mchOrderNo;
            this.userId = userId;
            this.payWay = payWay;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final JsonObject data;
    private HttpServer server;
    private Clock clock = Clock.systemDefaultZone();
    private int nextId = 1;

    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, List<String>> smsLog = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Rel> rels = new ArrayList<>();
    private final List<Pos> positions = new ArrayList<>();
    private final List<Reminder> reminders = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final List<Contact> contacts = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Set<Integer> trialUsers = new LinkedHashSet<>();

    public StubServer() {
        data = loadData();
        routes();
    }

    // ---------------------------------------------------------------- start / stop / test hooks

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/api/", s::handle);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("stub server at " + s.baseUrl());
    }

    private int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** Moves the server's time on, e.g. past a login code's or a trial's end. */
    public synchronized void advance(Duration d) {
        clock = Clock.offset(clock, d);
    }

    public synchronized String lastCode(String mobile) {
        return codes.containsKey(mobile) ? codes.get(mobile)[0] : null;
    }

    public synchronized List<String> sms(String mobile) {
        return new ArrayList<>(smsLog.getOrDefault(mobile, new ArrayList<>()));
    }

    public synchronized User user(String mobile) {
        return users.get(mobile);
    }

    public synchronized List<User> friends(String mobile) {
        List<User> out = new ArrayList<>();
        int me = users.get(mobile).id;
        for (Rel r : rels) {
            if (r.owner == me && r.friend != me) out.add(userById(r.friend));
        }
        return out;
    }

    /** The reminders the user with this mobile has set (on friends or on itself). */
    public synchronized List<Reminder> reminders(String mobile) {
        List<Reminder> out = new ArrayList<>();
        for (Reminder t : reminders) if (relById(t.relId).owner == users.get(mobile).id) out.add(t);
        return out;
    }

    public synchronized List<Msg> messages(String mobile) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : msgs) if (m.to == users.get(mobile).id) out.add(m);
        return out;
    }

    public synchronized List<Pos> positions(String mobile) {
        return positionsOf(users.get(mobile).id);
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedbacks);
    }

    /** The emergency contacts' numbers of the user with this mobile. */
    public synchronized List<String> contacts(String mobile) {
        List<String> out = new ArrayList<>();
        for (Contact c : contacts) if (c.owner == users.get(mobile).id) out.add(c.phone);
        return out;
    }

    public synchronized List<Order> orders(String mobile) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) if (o.userId == users.get(mobile).id) out.add(o);
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                throw new Fail(404, "接口不存在");
            }
            if (route.get != "GET".equals(ex.getRequestMethod())) {
                status = 405;
                throw new Fail(405, "请求方式错误");
            }
            JsonObject body = readBody(ex.getRequestBody());
            Object result;
            synchronized (this) {
                User user = null;
                if (route.auth) {
                    user = tokens.get(ex.getRequestHeaders().getFirst("token"));
                    if (user == null) throw new Fail(401, "请先登录");
                }
                result = route.api.call(user, body);
            }
            answer.put("code", 0);
            answer.put("msg", "成功");
            answer.put("data", result == null ? new LinkedHashMap<>() : result);
        } catch (Fail f) {
            answer.put("code", f.code);
            answer.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.put("code", 500);
            answer.put("msg", "服务器繁忙，请稍后重试");
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new Fail("请求格式错误");
    }

    private static JsonObject loadData() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r).getAsJsonObject();
                }
            }
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/stubserver/data.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubserver/data.json not found", e);
        }
    }

    // ---------------------------------------------------------------- body helpers

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** A number the app may send as a JSON number or as text ("1000"). */
    private static double num(JsonObject b, String key, double fallback) {
        String s = str(b, key);
        if (s.isEmpty()) return fallback;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail("参数错误：" + key);
        }
    }

    private static int id(JsonObject b, String key) {
        double v = num(b, key, Double.NaN);
        if (Double.isNaN(v)) throw new Fail("参数错误：" + key);
        return (int) v;
    }

    private static String mobile(JsonObject b, String key) {
        String m = str(b, key);
        if (!m.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return m;
    }

    private static double[] point(JsonObject b) {
        JsonElement e = b.get("location");
        if (e == null || !e.isJsonObject()) throw new Fail("位置信息缺失");
        JsonObject loc = e.getAsJsonObject();
        double lat = num(loc, "latitude", Double.NaN), lon = num(loc, "longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon)) throw new Fail("位置信息缺失");
        return new double[]{lat, lon};
    }

    private static <T> List<T> page(List<T> all, JsonObject b) {
        int limit = (int) num(b, "limit", Integer.MAX_VALUE), page = Math.max(1, (int) num(b, "page", 1));
        long from = (long) (page - 1) * limit;
        if (limit <= 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- model helpers

    private long now() {
        return clock.millis();
    }

    private String format(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), clock.getZone()).format(TIME);
    }

    private long parseTime(String s) {
        try {
            return LocalDateTime.parse(s, TIME).atZone(clock.getZone()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new Fail("时间格式错误");
        }
    }

    private static String mask(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private void sendSms(String mobile, String text) {
        smsLog.computeIfAbsent(mobile, k -> new ArrayList<>()).add(text);
        System.out.println("[SMS to " + mobile + "] " + text);
    }

    private void message(int to, int from, String type, String text) {
        msgs.add(new Msg(nextId++, to, from, type, text, now()));
    }

    private User userById(int id) {
        for (User u : users.values()) if (u.id == id) return u;
        return null;
    }

    private Rel rel(int owner, int friend) {
        for (Rel r : rels) if (r.owner == owner && r.friend == friend) return r;
        return null;
    }

    private Rel relById(int id) {
        for (Rel r : rels) if (r.id == id) return r;
        return null;
    }

    /** The caller's relation to another user (not itself), or a failure. */
    private Rel friendRel(User u, int friend) {
        Rel r = friend == u.id ? null : rel(u.id, friend);
        if (r == null) throw new Fail("该亲友不存在");
        return r;
    }

    /** A relation the caller owns, by its id (the app's friendId for reminders). */
    private Rel ownRel(User u, int relId) {
        Rel r = relById(relId);
        if (r == null || r.owner != u.id) throw new Fail("该亲友不存在");
        return r;
    }

    private void befriend(int a, int b) {
        if (rel(a, b) == null) rels.add(new Rel(nextId++, a, b));
        if (rel(b, a) == null) rels.add(new Rel(nextId++, b, a));
    }

    private List<Pos> positionsOf(int userId) {
        List<Pos> out = new ArrayList<>();
        for (Pos p : positions) if (p.userId == userId) out.add(p);
        return out;
    }

    private Map<String, Object> userInfo(User u) {
        return map("userId", u.id, "mobile", u.mobile, "mobileMask", mask(u.mobile), "vipType", u.vipType());
    }

    private String name(Rel r) {
        return r.remark.isEmpty() ? mask(userById(r.friend).mobile) : r.remark;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean inside(Reminder t, Pos p) {
        return p != null && distance(t.latitude, t.longitude, p.latitude, p.longitude) <= t.scope;
    }

    private JsonObject product(String vipType) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("vipType").getAsString().equals(vipType)) return e.getAsJsonObject();
        }
        throw new Fail("该会员类型不存在");
    }

    // ---------------------------------------------------------------- endpoints

    private void post(String path, Api api) {
        routes.put(path, new Route(false, true, api));
    }

    private void routes() {
        routes.put("sms/send-login-sms", new Route(false, false, (u, b) -> {
            String mobile = mobile(b, "mobile");
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(mobile, new String[]{code, String.valueOf(now() + CODE_LIFE)});
            sendSms(mobile, "您的登录验证码是" + code + "，5分钟内有效，请勿告诉他人。");
            return null;
        }));
        routes.put("sms/verify-login-sms", new Route(false, false, (u, b) -> {
            String mobile = mobile(b, "mobile");
            String[] code = codes.get(mobile);
            if (code == null) throw new Fail("请先获取验证码");
            if (now() > Long.parseLong(code[1])) {
                codes.remove(mobile);
                throw new Fail("验证码已过期，请重新获取");
            }
            if (!code[0].equals(str(b, "code"))) throw new Fail("验证码错误");
            codes.remove(mobile);
            User user = users.get(mobile);
            if (user == null) {
                user = new User(nextId++, mobile);
                users.put(mobile, user);
                rels.add(new Rel(nextId++, user.id, user.id));
            }
            user.token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(user.token, user);
            Map<String, Object> info = userInfo(user);
            info.put("token", user.token);
            return info;
        }));
        routes.put("api/flash-token-to-mobile", new Route(false, false, (u, b) -> {
            throw new Fail("一键登录不可用，请使用短信验证码登录");
        }));
        routes.put("my/user-info", new Route(true, true, (u, b) -> userInfo(u)));

        post("index/get-friends-location-list", (u, b) -> {
            List<Object> list = new ArrayList<>();
            for (Rel r : rels) {
                if (r.owner != u.id) continue;
                User f = userById(r.friend);
                Pos p = f.pos;
                Map<String, Object> entity = map("userId", f.id, "mobile", f.mobile,
                        "latitude", p == null ? 0 : p.latitude, "longitude", p == null ? 0 : p.longitude,
                        "address", p == null ? "" : p.address, "power", p == null ? 0 : p.power,
                        "updateTime", p == null ? "" : format(p.time));
                list.add(map("id", r.id, "userId", f.id, "friendId", f.id, "isEmergency", r.emergency ? "1" : "0",
                        "remark", r.remark, "userCurrentLocationEntity", entity));
            }
            return map("list", page(list, b));
        });
        post("index/add-friends", (u, b) -> {
            String mobile = mobile(b, "mobile");
            if (mobile.equals(u.mobile)) throw new Fail("不能添加自己为亲友");
            User other = users.get(mobile);
            if (other == null) {
                sendSms(mobile, "您的亲友" + mask(u.mobile) + "邀请您一起守护彼此的位置安全，下载地址："
                        + "https://www.app-download.example/h5/download.html");
                return map("alreadyRegister", false);
            }
            if (rel(u.id, other.id) != null) throw new Fail("对方已是您的亲友");
            message(other.id, u.id, "1", mask(u.mobile) + "请求添加您为亲友");
            return map("alreadyRegister", true);
        });
        post("my/my-msg-list", (u, b) -> {
            List<Object> list = new ArrayList<>();
            for (int i = msgs.size() - 1; i >= 0; i--) {
                Msg m = msgs.get(i);
                if (m.to == u.id) list.add(map("id", m.id, "type", m.type, "msg", m.msg, "time", format(m.time),
                        "handleType", m.handleType));
            }
            return map("list", page(list, b));
        });
        post("my/handle-msg", (u, b) -> {
            int id = id(b, "id");
            Msg m = null;
            for (Msg x : msgs) if (x.id == id && x.to == u.id) m = x;
            if (m == null) throw new Fail("消息不存在");
            if (!"1".equals(m.type)) throw new Fail("该消息无需处理");
            if (!m.handleType.isEmpty()) throw new Fail("该消息已处理");
            String handleType = str(b, "handleType");
            if ("1-1".equals(handleType)) {
                if (userById(m.from) == null) throw new Fail("对方账号不存在");
                befriend(m.from, u.id);
            } else if (!"1-2".equals(handleType)) {
                throw new Fail("处理类型错误");
            }
            m.handleType = handleType;
            return null;
        });
        post("index/save-friends-remark", (u, b) -> {
            Rel r = rel(u.id, id(b, "friendUserId"));
            if (r == null) throw new Fail("该亲友不存在");
            r.remark = str(b, "remark");
            return null;
        });
        post("sync/sync-user-location", (u, b) -> {
            double[] pt = point(b);
            Pos prev = u.pos, p = new Pos(u.id, pt[0], pt[1], str(b, "address"), num(b, "power", 0), now());
            positions.add(p);
            u.pos = p;
            for (Reminder t : reminders) {
                Rel r = relById(t.relId);
                boolean was = inside(t, prev), is = inside(t, p);
                if (r.friend == u.id && was != is) {
                    message(r.owner, u.id, "3", name(r) + (is ? "已到达 " : "已离开 ") + t.address);
                }
            }
            return null;
        });
        post("care/get-friend-position-mention-list", (u, b) -> {
            Rel r = ownRel(u, id(b, "friendId"));
            List<Object> list = new ArrayList<>();
            for (Reminder t : reminders) {
                if (t.relId != r.id) continue;
                list.add(map("id", t.id, "remark", t.remark, "scope", (int) t.scope, "address", t.address));
            }
            return map("list", page(list, b));
        });
        post("care/add-friend-position-mention", (u, b) -> {
            Rel r = ownRel(u, id(b, "friendId"));
            double scope = num(b, "scope", 0);
            if (scope <= 0) throw new Fail("请选择提醒范围");
            String address = str(b, "address");
            if (address.isEmpty()) throw new Fail("请选择提醒地点");
            double[] pt = point(b);
            reminders.add(new Reminder(nextId++, r.id, address, str(b, "remark"), scope, pt[0], pt[1]));
            return null;
        });
        post("care/delete-friend-position-mention", (u, b) -> {
            Rel r = ownRel(u, id(b, "friendId"));
            int id = id(b, "id");
            if (!reminders.removeIf(t -> t.id == id && t.relId == r.id)) throw new Fail("提醒不存在");
            return null;
        });
        post("index/get-friends-location-history", (u, b) -> {
            int target = id(b, "friendUserId");
            if (target != u.id) friendRel(u, target);
            long from = parseTime(str(b, "startTim")), to = parseTime(str(b, "endTime")) + 999;
            List<Object> list = new ArrayList<>();
            List<Pos> all = positionsOf(target);
            all.sort(Comparator.comparingLong(p -> p.time));
            for (Pos p : all) {
                if (p.time >= from && p.time <= to) list.add(map("latitude", p.latitude, "longitude", p.longitude,
                        "address", p.address, "updateTime", format(p.time)));
            }
            return map("list", page(list, b));
        });
        post("care/delete-friend", (u, b) -> {
            Rel mine = friendRel(u, id(b, "friendId")), theirs = rel(mine.friend, u.id);
            rels.remove(mine);
            rels.remove(theirs);
            reminders.removeIf(t -> t.relId == mine.id || (theirs != null && t.relId == theirs.id));
            return null;
        });
        post("care/set-emergency", (u, b) -> {
            friendRel(u, id(b, "friendId")).emergency = true;
            return null;
        });
        post("care/cancel-emergency", (u, b) -> {
            friendRel(u, id(b, "friendId")).emergency = false;
            return null;
        });
        post("security/my-emergency-contact-list", (u, b) -> {
            List<Object> list = new ArrayList<>();
            for (Contact c : contacts) if (c.owner == u.id) list.add(map("id", c.id, "emergencyPhone", c.phone));
            return map("list", page(list, b));
        });
        post("security/add-emergency", (u, b) -> {
            String phone = mobile(b, "mobileNo");
            for (Contact c : contacts) {
                if (c.owner == u.id && c.phone.equals(phone)) throw new Fail("该号码已是紧急联系人");
            }
            Contact c = new Contact(nextId++, u.id, phone);
            contacts.add(c);
            return map("id", c.id);
        });
        post("security/cancel-emergency", (u, b) -> {
            int id = id(b, "id");
            if (!contacts.removeIf(c -> c.id == id && c.owner == u.id)) throw new Fail("紧急联系人不存在");
            return null;
        });
        post("security/send-emergency-help", (u, b) -> {
            Set<Integer> accounts = new LinkedHashSet<>();
            Set<String> phones = new LinkedHashSet<>();
            for (Contact c : contacts) {
                if (c.owner != u.id) continue;
                User t = users.get(c.phone);
                if (t != null) accounts.add(t.id);
                else phones.add(c.phone);
            }
            for (Rel r : rels) if (r.owner == u.id && r.emergency && r.friend != u.id) accounts.add(r.friend);
            if (accounts.isEmpty() && phones.isEmpty()) throw new Fail("请先添加紧急联系人");
            String text = "您的亲友" + mask(u.mobile) + "发起了紧急求助，最后位置："
                    + (u.pos == null || u.pos.address.isEmpty() ? "未知" : u.pos.address);
            for (int id : accounts) message(id, u.id, "2", text);
            for (String phone : phones) sendSms(phone, text);
            return null;
        });
        routes.put("config/get-add-friend-page-config", new Route(false, false,
                (u, b) -> map("configs", data.getAsJsonArray("addFriendPageConfigs"))));
        routes.put("config/get-personal-center-page-config", new Route(false, false,
                (u, b) -> map("configs", data.getAsJsonArray("personalCenterPageConfigs"))));
        post("my/query-vip-prices", (u, b) -> data.getAsJsonArray("products"));
        post("my/query-open-vip-marquee-list", (u, b) -> data.getAsJsonArray("marquee"));
        post("my/create-order", this::createOrder);
        post("my/query-order", (u, b) -> {
            String no = str(b, "mchOrderNo");
            for (Order o : orders) {
                if (o.userId == u.id && o.mchOrderNo.equals(no)) {
                    return map("mchOrderNo", no, "orderStatus", o.orderStatus);
                }
            }
            throw new Fail("订单不存在");
        });
        post("my/commit-feedback", (u, b) -> {
            String content = str(b, "feedbackContent");
            if (content.isEmpty()) throw new Fail("请填写反馈内容");
            feedbacks.add(new Feedback(u.id, str(b, "contactWay"), content, str(b, "type"), now()));
            return null;
        });
        routes.put("my/feedback-detail-list", new Route(true, true, (u, b) -> {
            List<Object> list = new ArrayList<>();
            for (Feedback f : feedbacks) {
                if (f.userId == u.id) list.add(map("content", f.content, "contentType", "1", "createTime", format(f.time)));
            }
            return map("feedbackDetailList", list);
        }));
    }

    private Object createOrder(User u, JsonObject b) {
        String vipType = str(b, "vipType"), payWay = str(b, "payWay");
        JsonObject product = product(vipType);
        double amount = product.get("discountPrice").getAsDouble();
        String no = "ZO" + LocalDateTime.ofInstant(Instant.ofEpochMilli(now()), clock.getZone())
                .format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (nextId++);
        if (amount == 0) {
            if (trialUsers.contains(u.id)) throw new Fail("您已领取过试用会员，每位用户仅限一次");
            trialUsers.add(u.id);
            u.trialVipType = vipType;
            u.trialUntil = now() + TRIAL_LIFE;
            orders.add(new Order(no, u.id, payWay));
            return map("mchOrderNo", no);
        }
        String nonce = Long.toHexString(random.nextLong());
        String subject = product.get("vipTypeDesc").getAsString();
        if ("ALIPAY".equals(payWay)) {
            orders.add(new Order(no, u.id, payWay));
            Map<String, Object> raw = map("mchOrderNo", no, "amount", String.format(Locale.ROOT, "%.2f", amount),
                    "subject", subject);
            StringBuilder info = new StringBuilder();
            for (Map.Entry<String, Object> e : raw.entrySet()) {
                if (info.length() > 0) info.append('&');
                info.append(e.getKey()).append('=').append(URLEncoder.encode((String) e.getValue(), StandardCharsets.UTF_8));
            }
            return map("mchOrderNo", no, "orderInfo", info.toString(), "rawData", GSON.toJson(raw));
        }
        if ("WECHAT".equals(payWay)) {
            orders.add(new Order(no, u.id, payWay));
            String info = GSON.toJson(map("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""),
                    "appid", "YOUR_WECHAT_APP_ID", "nonce_str", nonce, "mch_id", "YOUR_WECHAT_MCH_ID"));
            return map("mchOrderNo", no, "orderInfo", info);
        }
        throw new Fail("不支持的支付方式");
    }
}
