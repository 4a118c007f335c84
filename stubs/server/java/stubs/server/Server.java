/*
 * Stands in for the school's HTTP API, which can't be had: the "api/public/" endpoints that
 * edu.manager.OkHttpClientManager calls, the two api.example pages RetrofitManager calls
 * (index.php?g=api&m=viewinfo&a=getLiveinfo / getDotinfoAndroid), the user agreement page,
 * appconf/serverlist.xml and the upload/download files.
 * JDK HttpServer + Gson; in-memory state loaded from seed.json (beside it) on every start. Routes by
 * path only (Host ignored), so the app reaches it as its HTTP proxy; absolute URLs in answers use the
 * request's Host header. SMS codes are "sent" by printing them; Alipay/WeChat orders stay unpaid
 * (only free and coin orders become paid, or a test calls markPaid).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A single HTTP endpoint serves the app. Each request goes through the synchronized handle method,
 * which merges query and form parameters into one map, serves the agreement page, the server list
 * and static files itself, and passes every other path to api. api returns an Ok, or throws a Fail
 * that handle turns into a ret/msg/message/data envelope, still sent with HTTP 200. Lesson and
 * deadline times are offsets from the minute the server started, so whether a lesson is live or
 * has ended depends on how long ago the server started. Tests read and change the same in-memory
 * state through smsCode, markPaid, vodSeconds and bufferLog.
 */
public class Server {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String PASSWORD = "^(?=.*\\d)(?=.*[a-zA-Z])[a-zA-Z0-9]{6,20}$";
    private static final String PHONE = "^1[3-9]\\d{9}$";

    private final HttpServer http;
    private final Seed seed;
    private final long base = System.currentTimeMillis() / 60000 * 60;
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Long> tickets = new HashMap<>();
    private final Map<String, Integer> vodSeconds = new HashMap<>();
    private final List<String> bufferLog = new ArrayList<>();
    private final Random random = new Random();
    private long smsCount;
    private String host;

    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8067);
        System.out.println("server port " + server.port());
    }

    /** Starts a server with fresh state from the seed; port 0 picks a free port. */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    private Server(int port) throws IOException {
        try (Reader r = new InputStreamReader(Server.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        }
        for (Lesson l : seed.lessons) {
            l.start = base + l.startOffsetMinutes * 60L;
            l.end = l.start + l.durationMinutes * 60L;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** For test code: the latest SMS code sent to this phone and not yet used, or null. */
    public synchronized String smsCode(String phone) {
        Code last = null;
        for (Code c : codes.values()) {
            if (c.phone.equals(phone) && (last == null || c.seq > last.seq)) last = c;
        }
        return last == null ? null : last.code;
    }

    /** For test code only (no endpoint does this): marks an online order paid, as a provider would. */
    public synchronized void markPaid(String orderno) {
        Order o = find(seed.orders, x -> x.orderno.equals(orderno));
        if (o != null) o.paid = true;
    }

    /** For test code: the seconds of a lesson's recording this user has reported watching. */
    public synchronized int vodSeconds(int uid, int lessonId) {
        return vodSeconds.getOrDefault(uid + "|" + lessonId, 0);
    }

    /** For test code: the live buffer-log lines the app has sent, oldest first. */
    public synchronized List<String> bufferLog() {
        return new ArrayList<>(bufferLog);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + port();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            copy(ex.getRequestBody(), buf);
            String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, p);

            if (path.equals("/index.php") && "page".equals(p.get("m")) && "agreement".equals(p.get("a"))) {
                send(ex, 200, "text/html; charset=utf-8", seed.agreement.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/appconf/serverlist.xml")) {
                StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<serverlist>\n");
                for (Map<String, String> a : seed.areas) {
                    x.append("  <server name=\"").append(a.get("name")).append("\" domain=\"")
                            .append(a.get("domain") != null ? a.get("domain") : "http://" + host + "/").append("\"/>\n");
                }
                send(ex, 200, "application/xml; charset=utf-8", x.append("</serverlist>\n").toString().getBytes(StandardCharsets.UTF_8));
            } else if ((path.startsWith("/upload/") || path.startsWith("/download/")) && !path.contains("..")) {
                InputStream f = Server.class.getResourceAsStream("/static" + path);
                if (f == null) f = Server.class.getResourceAsStream("/static" + path.replaceFirst("_mobile(\\.[^./]+)$", "$1"));
                if (f == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                copy(f, file);
                f.close();
                String ext = path.substring(path.lastIndexOf('.') + 1);
                send(ex, 200, ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : ext.equals("mp4") ? "video/mp4"
                        : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream", file.toByteArray());
            } else {
                String key = path.startsWith("/api/public/") ? path.substring(12)
                        : path.equals("/index.php") && "api".equals(p.get("g")) && "viewinfo".equals(p.get("m")) ? "viewinfo/" + p.get("a") : "";
                Map<String, Object> env;
                try {
                    Ok ok = api(key, p, body);
                    if (ok == null) {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    env = map("ret", 200, "msg", ok.msg, "message", ok.msg, "data", ok.data);
                } catch (Fail f) {
                    env = map("ret", f.ret, "msg", f.getMessage(), "message", f.getMessage(), "data",
                            key.equals("user/modify_info") ? map("modify_status", "0", "err_msg", f.getMessage()) : null);
                }
                if (key.equals("log/live_buffer")) env.put("code", "200");
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Ok api(String key, Map<String, String> p, String body) {
        switch (key) {
            case "user/login": {
                String account = arg(p, "account"), password = arg(p, "password");
                List<User> hit = all(seed.users, u -> (account.equals(u.user_login) || account.equals(u.mobile))
                        && password.equals(u.password) && org(u.oid) != null);
                if (hit.isEmpty()) throw fail(401, "用户名/手机号或密码错误");
                List<Map<String, Object>> list = new ArrayList<>();
                for (User u : hit) if ("1".equals(u.user_status)) list.add(loginData(u));
                if (list.isEmpty()) throw fail(403, "此账号被禁用");
                return ok(list);
            }
            case "sms/send": {
                Org o = org(p);
                String phone = arg(p, "phone");
                boolean register = "register".equals(p.get("purpose"));
                if (!phone.matches(PHONE)) throw fail(400, "手机号格式错误");
                boolean known = find(seed.users, u -> u.oid == o.id && phone.equals(u.mobile)) != null;
                if (register && known) throw fail(409, "该手机号已注册");
                if (!register && !known) throw fail(404, "该手机号未注册");
                Code c = new Code();
                c.phone = phone;
                c.code = String.format("%06d", random.nextInt(1000000));
                c.expires = now() + 300;
                c.seq = ++smsCount;
                codes.put(o.id + "|" + phone + "|" + (register ? "register" : "reset"), c);
                System.out.println("sms " + phone + " " + c.code);
                return new Ok("发送成功", "");
            }
            case "sms/verify": {
                Org o = org(p);
                String phone = arg(p, "phone");
                useCode(o.id, phone, "reset", arg(p, "code"));
                tickets.put(o.id + "|" + phone, now() + 600);
                return ok(1);
            }
            case "user/register": {
                Org o = org(p);
                String phone = arg(p, "phone"), name = arg(p, "user_login"), password = arg(p, "password");
                if (!name.matches("^(?![\\d]+$)[\\da-zA-Z_]{5,25}$")) throw fail(400, "用户名格式错误（5-25位数字字母下划线）");
                if (!phone.matches(PHONE)) throw fail(400, "手机号格式错误");
                if (!password.matches(PASSWORD)) throw fail(400, "密码格式错误（6-20位数字与字母组合）");
                if (find(seed.users, u -> u.oid == o.id && name.equals(u.user_login)) != null) throw fail(409, "用户名已存在");
                if (find(seed.users, u -> u.oid == o.id && phone.equals(u.mobile)) != null) throw fail(409, "该手机号已注册");
                useCode(o.id, phone, "register", arg(p, "code"));
                User u = new User();
                u.id = seed.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                u.oid = o.id;
                u.user_login = name;
                u.mobile = phone;
                u.password = password;
                seed.users.add(u);
                return new Ok("注册成功", str(u.id));
            }
            case "user/reset_password": {
                Org o = org(p);
                String phone = arg(p, "phone"), password = arg(p, "password");
                Long ticket = tickets.get(o.id + "|" + phone);
                if (ticket == null || ticket < now()) throw fail(403, "请先验证手机验证码");
                if (!password.matches(PASSWORD)) throw fail(400, "密码格式错误（6-20位数字与字母组合）");
                User u = find(seed.users, x -> x.oid == o.id && phone.equals(x.mobile));
                if (u == null) throw fail(404, "该手机号未注册");
                tickets.remove(o.id + "|" + phone);
                u.password = password;
                return ok(1);
            }
            case "user/reset_pay_password": {
                User u = me(p);
                String pay = arg(p, "pay_password");
                if (!arg(p, "phone").equals(u.mobile)) throw fail(400, "手机号与当前账号不符");
                if (pay.length() < 6 || pay.length() > 20) throw fail(400, "支付密码格式错误");
                useCode(u.oid, u.mobile, "reset", arg(p, "code"));
                u.pay_password = pay;
                return ok(map("errno", "0", "errmsg", ""));
            }
            case "user/modify_info":
                return modifyInfo(me(p), p);
            case "user/modify_password": {
                User u = me(p);
                String old = arg(p, "old_password"), newPassword = arg(p, "new_password");
                if (!old.equals(u.password)) throw fail(400, "原密码错误");
                if (!newPassword.matches(PASSWORD)) throw fail(400, "密码格式错误（6-20位数字与字母组合）");
                if (newPassword.equals(old)) throw fail(400, "原密码与新密码不能一致");
                u.password = newPassword;
                return ok(1);
            }
            case "user/coin":
                return ok(str(me(p).coin));
            case "organization/list": {
                List<Org> orgs = all(seed.organizations, o -> "1".equals(o.status));
                orgs.sort(Comparator.comparingInt(o -> o.id));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Org o : orgs) {
                    list.add(map("id", str(o.id), "oname", o.oname, "type", o.type, "logo", abs(o.logo), "address", o.address,
                            "city", o.city, "province", o.province, "domain", domain(o), "port", port(o),
                            "url", "http://" + domain(o) + ":" + port(o) + "/", "email", o.email, "status", o.status,
                            "introduction", o.introduction, "createTime", String.valueOf(base)));
                }
                return ok(list);
            }
            case "school/list": {
                Org o = org(p);
                return ok(all(seed.schools, x -> x.oid == o.id).stream().map(x -> map("id", str(x.id), "sname", x.sname)).collect(Collectors.toList()));
            }
            case "period/list": {
                Org o = org(p);
                return ok(all(seed.periods, x -> x.oid == o.id).stream()
                        .map(x -> map("period_id", str(x.id), "period_name", x.name)).collect(Collectors.toList()));
            }
            case "class/list": {
                Org o = org(p);
                int school = num(p.get("school_id")), period = num(p.get("period_id"));
                return ok(all(seed.classes, x -> x.oid == o.id && (school == 0 || x.school_id == school) && (period == 0 || x.period_id == period))
                        .stream().map(x -> map("class_id", str(x.id), "class_name", x.name)).collect(Collectors.toList()));
            }
            case "app/version":
                return ok(map("version_code", seed.app_version.version_code, "version_name", seed.app_version.version_name,
                        "url", abs(seed.app_version.url), "is_force", seed.app_version.is_force));
            case "course/demo": {
                Map<String, Object> demo = new LinkedHashMap<>(seed.demo);
                demo.put("course_front_cover", abs(seed.demo.get("course_front_cover")));
                demo.put("course_video_url", abs(seed.demo.get("course_video_url")));
                return ok(demo);
            }
            case "course/my": {
                User u = me(p);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Course c : enrolledCourses(u)) {
                    Map<String, Object> m = courseMap(c);
                    m.put("status", "0".equals(c.status) ? "0" : m.get("finishedNum").equals(m.get("toTalNum")) ? "4" : "3");
                    m.put("h5_url", "");
                    list.add(m);
                }
                return ok(list);
            }
            case "course/center": {
                User u = me(p);
                List<Course> courses = all(seed.courses, c -> c.oid == u.oid && c.listed && "1".equals(c.status));
                courses.sort(Comparator.comparingLong((Course c) -> firstStart(c)).reversed());
                int size = Math.max(1, p.containsKey("page_size") ? num(p.get("page_size")) : 1000);
                int from = Math.min(courses.size(), (Math.max(1, num(p.get("page"))) - 1) * size);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Course c : courses.subList(from, Math.min(courses.size(), from + size))) {
                    Map<String, Object> m = courseMap(c);
                    m.putAll(map("course_category", c.course_category, "course_costs", str(c.costs), "data_costs", "0",
                            "show_costs", c.show_costs, "teacher_introduction", c.teacher_introduction,
                            "is_signed", paidOrder(u, c.id) != null ? "1" : "0"));
                    list.add(m);
                }
                return ok(list);
            }
            case "course/lessons": {
                User u = me(p);
                Course c = course(p, u);
                if ("0".equals(c.subject_id)) throw fail(400, "组合课程请使用组合详情");
                return ok(lessons(c).stream().map(l -> lessonMap(l, u)).collect(Collectors.toList()));
            }
            case "course/combination": {
                User u = me(p);
                Course c = course(p, u);
                if (!"0".equals(c.subject_id)) throw fail(400, "不是组合课程");
                List<Map<String, Object>> list = new ArrayList<>();
                for (int child : c.children) {
                    Course cc = find(seed.courses, x -> x.id == child);
                    List<Lesson> ls = lessons(cc);
                    if (ls.isEmpty()) continue;
                    list.add(map("singleTitle", cc.title, "totalPitchNum", ls.size(),
                            "list", ls.stream().map(l -> lessonMap(l, u)).collect(Collectors.toList())));
                }
                return ok(list);
            }
            case "course/table":
                return courseTable(me(p), p);
            case "course/signup": {
                User u = me(p);
                Course c = course(p, u);
                if (now() > deadline(c)) throw fail(400, "报名已截止");
                if ("0".equals(c.show_costs)) throw fail(400, "该课程暂不开放报名");
                if ("0".equals(c.status)) throw fail(400, "课程已下架");
                Order o = paidOrder(u, c.id);
                String state = "2";
                if (o == null && c.costs == 0) {
                    o = pendingOrder(u, c);
                    o.channel = "free";
                    o.paid = true;
                    state = "1";
                } else if (o == null) {
                    o = pendingOrder(u, c);
                    state = "0";
                }
                return ok(map("order_no", o.orderno, "is_pay", isPay(o), "order_error", "", "order_state", state));
            }
            case "course/pay": {
                User u = me(p);
                Course c = course(p, u);
                if (paidOrder(u, c.id) != null) throw fail(409, "已报名该课程");
                String state = "1";
                if (c.costs > 0 && (u.pay_password == null || u.pay_password.isEmpty())) state = "2";
                else if (c.costs > 0 && !u.pay_password.equals(arg(p, "pay_password"))) state = "5";
                else if (u.coin < c.costs) state = "3";
                else {
                    Order o = pendingOrder(u, c);
                    o.channel = c.costs == 0 ? "free" : "coin";
                    o.paid = true;
                    u.coin -= c.costs;
                }
                return ok(map("coin", str(u.coin), "pay_state", state));
            }
            case "pay/alipay/order":
            case "pay/wx/order": {
                User u = me(p);
                Course c = course(p, u);
                if (paidOrder(u, c.id) != null) throw fail(409, "已报名该课程");
                if (c.costs == 0) throw fail(400, "免费课程无需支付");
                if (num(p.get("costs")) != c.costs) throw fail(400, "订单金额与课程价格不符");
                Order o = pendingOrder(u, c);
                if (key.startsWith("pay/alipay")) {
                    o.channel = "alipay";
                    // The sign field is fixed text, not the RSA signature that Alipay's app
                    // payment checks, so the Alipay client cannot complete a payment from this
                    // order string; the order is only recorded locally with channel alipay.
                    return ok(map("code", "0", "msg", "ok", "data", map("response", "app_id=LOCAL&method=alipay.trade.app.pay&out_trade_no="
                            + o.orderno + "&total_amount=" + c.costs + "&sign=LOCAL", "orderno", o.orderno)));
                }
                o.channel = "wx";
                String nonce = Long.toHexString(random.nextLong()), time = String.valueOf(now()), prepay = "local_" + o.orderno;
                // This digest is taken over the fields alone. WeChat Pay's APP signature adds the
                // merchant's API key before hashing and is upper-case, so this sign would not pass
                // WeChat's check; it only gives the app a sign field in the expected form.
                String sign = md5("appid=WX_APP_ID_PLACEHOLDER&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=LOCAL&prepayid="
                        + prepay + "&timestamp=" + time);
                return ok(map("code", "0", "msg", "ok", "data", map("appid", "WX_APP_ID_PLACEHOLDER", "mch_id", "LOCAL",
                        "timestamp", time, "nonce_str", nonce, "orderno", o.orderno, "prepay_id", prepay,
                        "package_name", "Sign=WXPay", "trade_type", "APP", "sign", sign)));
            }
            case "pay/alipay/result":
            case "pay/wx/result": {
                User u = me(p);
                Order o = find(seed.orders, x -> x.orderno.equals(p.get("orderno")) && x.uid == u.id);
                if (o == null) throw fail(404, "订单不存在");
                return ok(map("code", o.paid ? "0" : "1", "data", str(u.coin), "msg", o.paid ? "支付成功" : "订单未支付"));
            }
            case "live/meeting": {
                User u = me(p);
                Lesson l = lesson(find(seed.lessons, x -> x.meeting_id.equals(p.get("meeting_id"))), u, "课堂不存在");
                Meeting m = meeting(l.meeting_id);
                // The appKey and sdktoken are not NIM credentials. The token is a fresh random
                // value on every call and is never registered with NIM, so a real NIM SDK login
                // with them would be refused. Only preOnlineStat reflects state kept here, the
                // online set that live/login_time changes.
                return ok(map("meeting_info", map("roomId", "room_" + l.meeting_id, "meetingId", l.meeting_id,
                        "appKey", "NIM_APP_KEY_PLACEHOLDER", "uid", "stu_" + u.id,
                        "sendMassageUrl", "http://" + host + "/api/public/live/login_time?meeting_id=" + l.meeting_id,
                        "sdktoken", Long.toHexString(random.nextLong()), "preOnlineStat", m.online.contains("stu_" + u.id) ? "1" : "0")));
            }
            case "live/rtmp": {
                User u = me(p);
                Lesson l = find(lessons(course(p, u)), x -> status(x) == 1);
                if (l == null) throw fail(404, "当前没有直播");
                String h = host.replaceFirst(":\\d+$", "");
                List<Map<String, Object>> list = new ArrayList<>();
                for (String cdn : new String[]{"cdn1", "cdn2"}) {
                    list.add(map("cdn_alias", cdn, "video_format", new Object[]{
                            map("video_quality", "HD", "type", "0", "rtmp_play_url", "rtmp://" + h + "/" + cdn + "/dsjxspHD_" + l.meeting_id),
                            map("video_quality", "SD", "type", "0", "rtmp_play_url", "rtmp://" + h + "/" + cdn + "/dsjxspSD_" + l.meeting_id)}));
                }
                return ok(list);
            }
            case "live/mute_state": {
                Meeting m = meeting(p.get("meeting_id"));
                String gag = m.gagged.contains(arg(p, "user_login")) ? "1" : "0";
                return ok(map("errno", "0", "errmsg", "", "isMuted", gag, "isGag", gag, "states", map(
                        "public_chat_switch", m.public_chat_switch, "private_chat_switch", m.private_chat_switch,
                        "quiz_switch", m.quiz_switch, "white_board_switch", m.white_board_switch)));
            }
            case "live/online_state": {
                User u = me(p);
                return ok(map("online", meeting(p.get("meeting_id")).online.contains("stu_" + u.id) ? "1" : "0"));
            }
            case "live/login_time": {
                Meeting m = meeting(p.get("meeting_id"));
                if ("login".equals(p.get("type"))) m.online.add(arg(p, "uid"));
                else m.online.remove(arg(p, "uid"));
                return ok("");
            }
            case "live/online_time": {
                JsonObject j;
                try {
                    j = GSON.fromJson(body, JsonObject.class);
                    j.get("meetingId").getAsString();
                    j.get("userName").getAsString();
                    j.get("onlineTime").getAsInt();
                } catch (RuntimeException e) {
                    throw fail(400, "参数错误");
                }
                Lesson l = find(seed.lessons, x -> x.meeting_id.equals(j.get("meetingId").getAsString()));
                if (l == null) throw fail(404, "课堂不存在");
                int oid = find(seed.courses, c -> c.id == l.course_id).oid;
                User u = find(seed.users, x -> x.oid == oid && j.get("userName").getAsString().equals(x.user_login));
                if (u == null) throw fail(404, "用户不存在");
                Attendance a = find(seed.attendance, x -> x.uid == u.id && x.lesson_id == l.id);
                if (a == null) {
                    a = new Attendance();
                    a.uid = u.id;
                    a.lesson_id = l.id;
                    seed.attendance.add(a);
                }
                a.online_seconds += Math.max(0, j.get("onlineTime").getAsInt());
                return ok("");
            }
            case "log/live_buffer":
                bufferLog.add(arg(p, "log"));
                return ok(null);
            case "vod/url": {
                User u = me(p);
                Lesson l = lesson(find(seed.lessons, x -> x.id == num(p.get("id"))), u, "课次不存在");
                if (l.end >= now() || !"1".equals(l.vod) || l.play_url.isEmpty()) throw fail(404, "该课次暂无点播");
                return ok(map("errno", "0", "errmsg", "", "play_url", abs(l.play_url)));
            }
            case "vod/watch": {
                User u = me(p);
                vodSeconds.merge(u.id + "|" + num(p.get("id")), Math.max(0, num(p.get("duration"))), Integer::sum);
                return ok("");
            }
            case "viewinfo/getLiveinfo": {
                User u = me(p);
                Lesson l = lesson(find(seed.lessons, x -> x.id == num(p.get("liveid"))), u, "课次不存在");
                if (status(l) != 1) throw fail(400, "直播未开始或已结束");
                return ok(play(l, u, l.meeting_id, l.meeting_pwd, "1", ""));
            }
            case "viewinfo/getDotinfoAndroid": {
                User u = me(p);
                Lesson l = lesson(find(seed.lessons, x -> x.id == num(p.get("lid"))), u, "课次不存在");
                if (l.end >= now() || !"1".equals(l.vod) || l.recordings.isEmpty()) throw fail(404, "暂无点播数据");
                return ok(l.recordings.stream().map(r -> play(l, u, r.get("number"), r.get("joinPwd"), r.get("serviceType"), r.get("lasturl")))
                        .collect(Collectors.toList()));
            }
            default:
                return null;
        }
    }

    private Ok modifyInfo(User u, Map<String, String> p) {
        String name = arg(p, "real_name"), qq = arg(p, "qq"), email = arg(p, "email"), year = arg(p, "year");
        int school = arg(p, "school_id").isEmpty() ? u.school_id : num(p.get("school_id"));
        int period = arg(p, "period_id").isEmpty() ? u.period_id : num(p.get("period_id"));
        int clazz = arg(p, "class_id").isEmpty() ? u.class_id : num(p.get("class_id"));
        if (!name.isEmpty() && !name.matches("^[a-zA-Z0-9_\\u4e00-\\u9fa5]{1,25}$")) throw fail(400, "真实姓名格式错误");
        if (!qq.isEmpty() && !qq.matches("[1-9][0-9]{4,10}")) throw fail(400, "QQ号格式错误");
        if (!email.isEmpty() && !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw fail(400, "邮箱格式错误");
        if (school != u.school_id && find(seed.schools, x -> x.id == school && x.oid == u.oid) == null) throw fail(400, "学校不存在");
        if (period != u.period_id && find(seed.periods, x -> x.id == period && x.oid == u.oid) == null) throw fail(400, "学段不存在");
        if (clazz != u.class_id && find(seed.classes, x -> x.id == clazz && x.oid == u.oid && x.school_id == school && x.period_id == period) == null) {
            throw fail(400, "班级不存在");
        }
        if (!year.isEmpty() && !(year.matches("\\d{4}") && num(year) >= 2007 && num(year) <= Calendar.getInstance().get(Calendar.YEAR))) {
            throw fail(400, "入学年份错误");
        }
        if (!name.isEmpty()) u.real_name = name;
        if (!qq.isEmpty()) u.user_qq = qq;
        if (!email.isEmpty()) u.user_email = email;
        if (!year.isEmpty()) u.year = year;
        if (!arg(p, "avatar").isEmpty()) u.avatar = arg(p, "avatar");
        u.school_id = school;
        u.period_id = period;
        u.class_id = clazz;
        return ok(map("modify_status", "1", "err_msg", ""));
    }

    private Ok courseTable(User u, Map<String, String> p) {
        long from, to;
        try {
            from = Long.parseLong(arg(p, "start_time"));
            to = Long.parseLong(arg(p, "end_time"));
        } catch (NumberFormatException e) {
            throw fail(400, "时间参数错误");
        }
        Map<Integer, String> types = new HashMap<>();
        for (Course c : enrolledCourses(u)) {
            for (int child : c.children) types.putIfAbsent(child, "2");
            if (c.children.isEmpty()) types.put(c.id, "1");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Lesson l : sorted(all(seed.lessons, x -> types.containsKey(x.course_id) && x.start >= from && x.start <= to))) {
            Course c = find(seed.courses, x -> x.id == l.course_id);
            List<Lesson> ls = lessons(c);
            String st = str(status(l)), lid = str(l.id);
            list.add(map("title", l.title, "ctitle", c.title, "starttime", String.valueOf(l.start), "endtime", String.valueOf(l.end),
                    "course_type", types.get(c.id), "vod", l.vod, "front_cover", abs(c.front_cover), "status", st,
                    "meeting_id", l.meeting_id, "meeting_site", l.meeting_site, "meeting_pwd", l.meeting_pwd, "islive", islive(l),
                    "subject_name", c.subject_name, "subject_id", c.subject_id, "teach_name", c.tName, "lesson_status", st,
                    "rtmp", l.rtmp, "uid", str(u.id), "cid", str(c.id), "lid", lid, "vod_url", "", "total", str(ls.size()),
                    "seq", str(ls.indexOf(l) + 1), "showid", lid, "live_type", l.live_type, "h5_url", ""));
        }
        return ok(list);
    }

    // ---- derived data ----

    private Map<String, Object> loginData(User u) {
        Org o = org(u.oid);
        School school = find(seed.schools, x -> x.id == u.school_id);
        Period period = find(seed.periods, x -> x.id == u.period_id);
        Clazz clazz = find(seed.classes, x -> x.id == u.class_id);
        return map("id", str(u.id), "user_login", u.user_login, "user_qq", u.user_qq, "user_email", u.user_email, "user_type", "1",
                "coin", str(u.coin), "user_status", u.user_status, "mobile", u.mobile, "avatar", u.avatar, "real_name", u.real_name,
                "school_id", school == null ? "" : str(school.id), "school_name", school == null ? "" : school.sname, "year", u.year,
                "period_id", period == null ? "" : str(period.id), "period_name", period == null ? "" : period.name,
                "class_id", clazz == null ? "" : str(clazz.id), "class_name", clazz == null ? "" : clazz.name,
                "organization_id", str(o.id), "organization", map("id", str(o.id), "domain", domain(o), "port", port(o), "oname", o.oname));
    }

    private Map<String, Object> courseMap(Course c) {
        List<Lesson> ls = lessons(c);
        long now = now();
        return map("id", str(c.id), "class_id", "", "cname", c.cname, "grade_id", c.grade_id, "course_id", str(c.id),
                "uid", str(c.teacher_uid), "subject_id", c.subject_id, "organization_id", str(c.oid), "promotion", "0",
                "deadline", String.valueOf(deadline(c)), "min_people", "1", "aid", "", "introduction", c.introduction,
                "front_cover", abs(c.front_cover), "status", c.status, "type", "1", "create_time", String.valueOf(base),
                "update_time", String.valueOf(base), "costs", str(c.costs), "course_percentage", "0", "tName", c.tName,
                "start_time", String.valueOf(firstStart(c)), "finishedNum", str((int) ls.stream().filter(l -> l.end < now).count()),
                "toTalNum", str(ls.size()), "title", c.title);
    }

    private Map<String, Object> lessonMap(Lesson l, User u) {
        Attendance a = find(seed.attendance, x -> x.uid == u.id && x.lesson_id == l.id);
        Map<String, Object> detail = a == null
                ? map("rzd", "", "online_rate", "0%", "class_test", 0, "rollcall_count", 0, "rollcall_response_count", 0,
                "arrive_late", 0, "leave_early", 0, "amount", "0", "ranking", "")
                : map("rzd", "", "online_rate", Math.min(100, a.online_seconds * 100L / Math.max(60, l.end - l.start)) + "%",
                "class_test", a.class_test, "rollcall_count", a.rollcall_count, "rollcall_response_count", a.rollcall_response_count,
                "arrive_late", a.arrive_late, "leave_early", a.leave_early, "amount", "1", "ranking", a.ranking);
        return map("id", str(l.id), "cid", str(l.course_id), "title", l.title, "starttime", String.valueOf(l.start),
                "endtime", String.valueOf(l.end), "vod", l.vod, "meeting_id", l.meeting_id, "meeting_site", l.meeting_site,
                "meeting_pwd", l.meeting_pwd, "rtmp", l.rtmp, "play_url", abs(l.play_url), "islive", islive(l), "h5_url", "",
                "live_type", l.live_type, "status", status(l), "lesson_detail", detail);
    }

    private Map<String, Object> play(Lesson l, User u, String number, String pwd, String serviceType, String lasturl) {
        return map("domain", l.meeting_site, "number", number, "joinPwd", pwd, "nickname", u.real_name.isEmpty() ? u.user_login : u.real_name,
                "start", String.valueOf(l.start), "end", String.valueOf(l.end), "serviceType", serviceType, "lasturl", lasturl == null ? "" : lasturl);
    }

    /** 1 live (an hour either side of the lesson), -1 not started, 0 ended. */
    private int status(Lesson l) {
        long now = now();
        return now > l.start - 3600 && now < l.end + 3600 ? 1 : now <= l.start - 3600 ? -1 : 0;
    }

    private String islive(Lesson l) {
        int st = status(l);
        return st == 1 ? "1" : st == -1 ? "2" : "0";
    }

    private List<Lesson> lessons(Course c) {
        return sorted(all(seed.lessons, l -> l.course_id == c.id || c.children.contains(l.course_id)));
    }

    private static List<Lesson> sorted(List<Lesson> ls) {
        ls.sort(Comparator.comparingLong(l -> l.start));
        return ls;
    }

    private long firstStart(Course c) {
        List<Lesson> ls = lessons(c);
        return ls.isEmpty() ? base : ls.get(0).start;
    }

    private long deadline(Course c) {
        return base + c.deadlineOffsetMinutes * 60L;
    }

    /** Courses with a paid order, newest enrolment first. */
    private List<Course> enrolledCourses(User u) {
        List<Course> list = new ArrayList<>();
        for (Order o : seed.orders) {
            Course c = find(seed.courses, x -> x.id == o.course_id);
            if (o.uid == u.id && o.paid && c != null && !list.contains(c)) list.add(c);
        }
        Collections.reverse(list);
        return list;
    }

    private Order paidOrder(User u, int courseId) {
        return find(seed.orders, o -> o.uid == u.id && o.course_id == courseId && o.paid);
    }

    private Order pendingOrder(User u, Course c) {
        Order o = find(seed.orders, x -> x.uid == u.id && x.course_id == c.id && !x.paid);
        if (o == null) {
            o = new Order();
            o.uid = u.id;
            o.course_id = c.id;
            o.orderno = orderNo();
            seed.orders.add(o);
        }
        o.amount = c.costs;
        return o;
    }

    private String orderNo() {
        while (true) {
            String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", random.nextInt(1000));
            if (find(seed.orders, o -> o.orderno.equals(no)) == null) return no;
        }
    }

    private static String isPay(Order o) {
        return "free".equals(o.channel) ? "0" : "coin".equals(o.channel) ? "3" : o.paid ? "2" : "1";
    }

    // ---- lookups that answer errors ----

    private User me(Map<String, String> p) {
        User u = find(seed.users, x -> x.id == num(p.get("uid")));
        if (u == null) throw fail(401, "请先登录");
        if (!"1".equals(u.user_status)) throw fail(403, "此账号被禁用");
        return u;
    }

    private Org org(int id) {
        return find(seed.organizations, o -> o.id == id && "1".equals(o.status));
    }

    private Org org(Map<String, String> p) {
        Org o = org(num(p.get("oid")));
        if (o == null) throw fail(404, "机构不存在");
        return o;
    }

    private Course course(Map<String, String> p, User u) {
        Course c = find(seed.courses, x -> x.id == num(p.get("course_id")) && x.oid == u.oid);
        if (c == null) throw fail(404, "课程不存在");
        return c;
    }

    /** The lesson, if it exists and the user is enrolled in its course or in a combination holding it. */
    private Lesson lesson(Lesson l, User u, String missing) {
        if (l == null) throw fail(404, missing);
        boolean enrolled = paidOrder(u, l.course_id) != null
                || find(seed.courses, c -> c.children.contains(l.course_id) && paidOrder(u, c.id) != null) != null;
        if (!enrolled) throw fail(403, "未报名该课程");
        return l;
    }

    private Meeting meeting(String id) {
        if (find(seed.lessons, l -> l.meeting_id.equals(id)) == null) throw fail(404, "课堂不存在");
        Meeting m = find(seed.meetings, x -> x.meeting_id.equals(id));
        if (m == null) {
            m = new Meeting();
            m.meeting_id = id;
            seed.meetings.add(m);
        }
        return m;
    }

    private void useCode(int oid, String phone, String purpose, String code) {
        String key = oid + "|" + phone + "|" + purpose;
        Code c = codes.get(key);
        if (c == null) throw fail(400, "请先获取验证码");
        if (c.expires < now()) {
            codes.remove(key);
            throw fail(410, "验证码已过期");
        }
        if (!c.code.equals(code)) {
            if (++c.tries >= 5) codes.remove(key);
            throw fail(400, "验证码错误");
        }
        codes.remove(key);
    }

    // ---- small helpers ----

    private String domain(Org o) {
        return o.domain != null ? o.domain : host.replaceFirst(":\\d+$", "");
    }

    private String port(Org o) {
        return o.port != null ? o.port : host.matches(".*:\\d+$") ? host.replaceFirst(".*:", "") : "80";
    }

    private String abs(String path) {
        return path == null || path.isEmpty() ? "" : "http://" + host + "/" + path;
    }

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String arg(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim();
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(int v) {
        return String.valueOf(v);
    }

    private static <T> T find(List<T> list, Predicate<T> f) {
        for (T t : list) if (f.test(t)) return t;
        return null;
    }

    private static <T> List<T> all(List<T> list, Predicate<T> f) {
        return list.stream().filter(f).collect(Collectors.toList());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Ok ok(Object data) {
        return new Ok("ok", data);
    }

    private static Fail fail(int ret, String msg) {
        return new Fail(ret, msg);
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
    }

    private static void parse(String query, Map<String, String> p) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!k.isEmpty()) p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // ---- state (seed.json shape) ----

    private static class Ok {
        final String msg;
        final Object data;

        Ok(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    private static class Fail extends RuntimeException {
        final int ret;

        Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private static class Code {
        String phone, code;
        long expires, seq;
        int tries;
    }

    static class Seed {
        List<Map<String, String>> areas;
        List<Org> organizations;
        List<School> schools;
        List<Period> periods;
        List<Clazz> classes;
        List<User> users;
        List<Course> courses;
        List<Lesson> lessons;
        List<Attendance> attendance;
        List<Order> orders;
        List<Meeting> meetings;
        Map<String, String> demo;
        AppVersion app_version;
        String agreement;
    }

    static class Org {
        int id;
        String oname, type, logo, address, city, province, domain, port, email, status, introduction;
    }

    static class School {
        int id, oid;
        String sname;
    }

    static class Period {
        int id, oid;
        String name;
    }

    static class Clazz {
        int id, oid, school_id, period_id;
        String name;
    }

    static class User {
        int id, oid, coin, school_id, period_id, class_id;
        String user_login, mobile, password, pay_password;
        String real_name = "", user_qq = "", user_email = "", year = "", user_status = "1", avatar = "upload/avatar/default.png";
    }

    static class Course {
        int id, oid, costs, teacher_uid, deadlineOffsetMinutes = 525600;
        String title, cname, course_category, subject_id, subject_name, grade_id, tName, front_cover;
        String teacher_introduction = "", introduction = "", show_costs = "1", status = "1";
        boolean listed = true;
        List<Integer> children = new ArrayList<>();
    }

    static class Lesson {
        int id, course_id, startOffsetMinutes, durationMinutes;
        String title, meeting_id, meeting_site = "training.example", meeting_pwd = "123456", vod = "1", play_url = "", rtmp = "", live_type = "1";
        List<Map<String, String>> recordings = new ArrayList<>();
        transient long start, end;
    }

    static class Attendance {
        int uid, lesson_id, online_seconds, class_test, rollcall_count, rollcall_response_count, arrive_late, leave_early;
        String ranking = "";
    }

    static class Order {
        String orderno, channel;
        int uid, course_id, amount;
        boolean paid;
    }

    static class Meeting {
        String meeting_id, public_chat_switch = "1", private_chat_switch = "1", quiz_switch = "0", white_board_switch = "0";
        List<String> gagged = new ArrayList<>();
        transient Set<String> online = new HashSet<>();
    }

    static class AppVersion {
        int version_code, is_force;
        String version_name, url;
    }
}
