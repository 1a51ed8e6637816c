// Stand-in for the app's own server (which can't be had here): answers every path the app requests,
// in the app's envelope {code, msg, data}, on loopback only. Its content comes from stubs/data/backend.json.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    // The app's codes (ServerConfig): 0 ok, -300 session expired, -5430 banned words. -1 = refused.
    static final int OK = 0, FAIL = -1, EXPIRED = -300, BANNED = -5430;
    static final long DAY = 24L * 3600 * 1000;

    static class Spk { int id; int uid; String spkid; String spkTitle; }

    /** Mirrors the app's UserModel; the counters are what the quotas are kept in. */
    static class User {
        int id; String phone = ""; String wxid = ""; String nickname = "";
        int aiWarnNum, aiChatNum; String token;
        long createTime, updateTime, levelEndTime = -1;
        int vipSurplusWord, surplusWord, surplusSpkSize, maxLevelId = 1;
        List<Spk> spkList = new ArrayList<>();
        transient boolean codeBound;
    }

    static class Order { String orderId; int goodId; int uid; boolean paid; long createTime; }

    static class Req {
        final HttpExchange ex; final String path; final byte[] body; final Map<String, String> p = new HashMap<>();
        User user;
        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getPath();
            body = ex.getRequestBody().readAllBytes();
            form(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("json") && text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else if (type.contains("x-www-form-urlencoded")) {
                form(text);
            }
        }
        void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }
        static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
        String get(String k) { return p.getOrDefault(k, ""); }
    }

    /** An answer in the envelope; status is the HTTP status. */
    static class Resp {
        final int code; final String msg; final Object data;
        Resp(int code, String msg, Object data) { this.code = code; this.msg = msg; this.data = data; }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path files;
    /**
     * Accounts, tokens, SMS codes and orders live only in these maps, so a restart forgets every
     * user and order that a persistent server would keep.
     */
    private final Map<String, User> byPhone = new HashMap<>(), byToken = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsExpiry = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<JsonObject> statistics = new ArrayList<>(), reports = new ArrayList<>();
    private int nextUserId = 10001, nextOrder = 1;

    private BackendServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        // Uploads go to a temporary directory that stop() deletes, so their download links last
        // only as long as this process.
        files = Files.createTempDirectory("backend-files");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** The data file: the system property backend.data, else stubs/data/backend.json from the working directory (or its parent). */
    static Path dataFile() {
        String prop = System.getProperty("backend.data");
        if (prop != null) return Paths.get(prop);
        Path p = Paths.get("stubs/data/backend.json");
        return Files.exists(p) ? p : Paths.get("../stubs/data/backend.json");
    }

    public static BackendServer start(int port) throws IOException { return new BackendServer(port, dataFile()); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (var list = Files.list(files)) {
            for (Path f : list.toList()) Files.deleteIfExists(f);
            Files.deleteIfExists(files);
        } catch (IOException ignored) { }
    }

    /** Marks a pre-order paid and grants its goods; for a test's own use (no path does this). */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        JsonObject good = o == null || o.paid ? null : findGood(String.valueOf(o.goodId));
        User u = o == null ? null : findUser(o.uid);
        if (good == null || u == null) return false;
        o.paid = true;
        grant(u, good.getAsJsonObject("grant"));
        return true;
    }

    /** The last SMS code sent to a phone, as the phone's owner would read it. */
    public synchronized String sentCode(String phone) { return smsCodes.get(phone); }

    public synchronized List<JsonObject> statistics() { return new ArrayList<>(statistics); }

    public synchronized List<JsonObject> reports() { return new ArrayList<>(reports); }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port() + " (data " + dataFile() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String path = r.path;
            if (path.startsWith("/other/download/")) { download(ex, path.substring("/other/download/".length())); return; }
            if (path.endsWith(".html")) { page(ex, path.substring(1)); return; }
            Resp resp;
            synchronized (this) { resp = route(r); }
            JsonObject out = new JsonObject();
            out.addProperty("code", resp.code);
            out.addProperty("msg", resp.msg);
            if (resp.data != null) out.add("data", gson.toJsonTree(resp.data));
            send(ex, resp.code == 404 ? 404 : 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Resp route(Req r) throws IOException {
        String path = r.path;
        // Paths that need no login.
        switch (path) {
            case "/sms/login": return sendSms(r.get("phone"), r.get("countryId"));
            case "/user/login": return login(r.get("phone"), r.get("code"));
            case "/item/parents": return ok(data.get("itemParents"));
            case "/ai/getAiCreateConfigs": return ok(data.get("aiCreateConfigs"));
            case "/ai/getCategories": return ok(data.get("categories"));
            case "/ai/checkContext": return warnWord(r.get("content")) != null ? banned(r.get("content")) : ok(null);
            case "/ai/sendAiDuoYinZi": return ok(duoYinZi(r.get("key_content")));
            case "/other/getAppConfigs": return ok(appConfigs(r));
            case "/other/file/upload": return upload(r);
            case "/other/statistics": return record(statistics, r, "statistics");
            case "/other/report": return record(reports, r, "report");
        }
        // Path parameters: /item/infos/{pId}/{type}, /item/configs/{childId}, /order/goods/{type}, /other/version/{versionName}.
        String[] seg = (path + "/ / ").substring(1).split("/");
        if (path.startsWith("/item/infos/")) return ok(itemInfos(Req.dec(seg[2]).trim(), Req.dec(seg[3]).trim()));
        if (path.startsWith("/item/configs/")) return ok(orEmpty(data.getAsJsonObject("childItems").get(Req.dec(seg[2]))));
        if (path.startsWith("/order/goods/")) return ok(goods(Req.dec(seg[2]).trim()));
        if (path.startsWith("/other/version/")) return ok(data.get("version")); // the app compares the versions itself
        if (path.startsWith("/other/file/delete/")) {
            Path f = files.resolve(Req.dec(path.substring("/other/file/delete/".length()))).normalize();
            return f.getParent().equals(files) && Files.deleteIfExists(f) ? ok(null) : fail("文件不存在");
        }
        // The rest acts for the user whose token the app sends.
        if (!known(path)) return new Resp(404, "no such path: " + path, null);
        // A token stays valid until the same phone logs in again or the account is destroyed, so
        // -300 comes only for an unknown or replaced token, never from a session timing out.
        r.user = byToken.get(String.valueOf(r.ex.getRequestHeaders().getFirst("mToken")));
        if (r.user == null) return new Resp(EXPIRED, "登录过期，请重新登录!", null);
        User u = r.user;
        expire(u);
        if (path.startsWith("/user/bindCode/")) return bindCode(u, Req.dec(path.substring("/user/bindCode/".length())));
        if (path.startsWith("/user/minus/vip/")) return minusChat(u);
        if (path.startsWith("/user/minus/")) return minusWarn(u, toInt(path.substring("/user/minus/".length()), 1));
        switch (path) {
            case "/user/info": return ok(u);
            case "/user/destroyAccount":
                byPhone.remove(u.phone);
                byToken.remove(u.token);
                return new Resp(OK, "账号已注销", null);
            case "/ai/sendAiTextCreate": return chat(u, r, () -> textCreate(r.p));
            case "/ai/sendReq": return chat(u, r, () -> sendReq(r.p));
            case "/ai/sendChat": return chat(u, r, () -> r.get("sendName") + "，关于「" + r.get("title") + "」，你说：" + r.get("content"));
            case "/ai/checkLimit": return checkLimit(u, toInt(r.get("type"), 0), r.get("text"));
            case "/ai/reduceResSubmit": return reduceRes(u, toInt(r.get("type"), 0), r.get("spkId"), r.get("text"));
            case "/ai/getVideoInfo": return extract(u, videoText(r.get("shareText")));
            case "/ai/img2Text":
            case "/ai/audio2Text": return extract(u, fileText(r.get("reqUrl")));
            case "/order/createPreOrder": return preOrder(u, r.get("goodId"));
        }
        return new Resp(404, "no such path: " + path, null);
    }

    private static boolean known(String path) {
        return path.startsWith("/user/") || List.of("/ai/sendAiTextCreate", "/ai/sendReq", "/ai/sendChat", "/ai/checkLimit",
                "/ai/reduceResSubmit", "/ai/getVideoInfo", "/ai/img2Text", "/ai/audio2Text", "/order/createPreOrder").contains(path);
    }

    // ---- account ----

    private Resp sendSms(String phone, String countryId) {
        if (phone.isEmpty()) return fail("请输入手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        smsExpiry.put(phone, System.currentTimeMillis() + 5 * 60_000);
        // The code only goes to standard output and to sentCode(); no SMS reaches the phone as it
        // would from the app's own server.
        System.out.println("[SMS to +" + countryId + " " + phone + "] 您的验证码是 " + code + "，5分钟内有效。");
        return new Resp(OK, "发送成功", null);
    }

    private Resp login(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code) || smsExpiry.get(phone) < System.currentTimeMillis()) return fail("验证码错误");
        smsCodes.remove(phone);
        User u = byPhone.get(phone);
        if (u == null) {
            u = gson.fromJson(data.get("newUser"), User.class);
            u.id = nextUserId++;
            u.phone = phone;
            u.createTime = System.currentTimeMillis();
            byPhone.put(phone, u);
        }
        byToken.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.updateTime = System.currentTimeMillis();
        byToken.put(u.token, u);
        expire(u);
        return new Resp(OK, "登录成功", u);
    }

    private User findUser(int id) {
        return byPhone.values().stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    /** A VIP whose end date has passed falls back to level 1 and loses the VIP words. */
    private static void expire(User u) {
        if (u.maxLevelId > 1 && u.levelEndTime > 0 && u.levelEndTime < System.currentTimeMillis()) {
            u.maxLevelId = 1;
            u.vipSurplusWord = 0;
        }
    }

    private static boolean vip(User u) { return u.maxLevelId > 1; }

    /** Adds what a good or an invitation code gives: {vipDays, maxLevelId, vipSurplusWord, surplusWord, surplusSpkSize, aiChatNum, aiWarnNum}. */
    private static void grant(User u, JsonObject g) {
        if (g == null) return;
        int days = num(g, "vipDays");
        if (days > 0) {
            u.levelEndTime = Math.max(System.currentTimeMillis(), u.levelEndTime) + days * DAY;
            u.maxLevelId = Math.max(u.maxLevelId, Math.max(2, num(g, "maxLevelId")));
        }
        u.vipSurplusWord += num(g, "vipSurplusWord");
        u.surplusWord += num(g, "surplusWord");
        u.surplusSpkSize += num(g, "surplusSpkSize");
        u.aiChatNum += num(g, "aiChatNum");
        u.aiWarnNum += num(g, "aiWarnNum");
        u.updateTime = System.currentTimeMillis();
    }

    private Resp bindCode(User u, String code) {
        JsonElement g = data.getAsJsonObject("bindCodes").get(code);
        if (g == null) return fail("邀请码无效");
        if (u.codeBound) return fail("已绑定过邀请码");
        u.codeBound = true;
        grant(u, g.getAsJsonObject());
        return new Resp(OK, "绑定成功", null);
    }

    private Resp minusWarn(User u, int n) {
        if (u.aiWarnNum < n) return fail("今天权益次数已用完");
        u.aiWarnNum -= n;
        return ok(null);
    }

    private Resp minusChat(User u) {
        if (vip(u)) return ok(null);
        if (u.aiChatNum <= 0) return fail("次数已用完，请升级会员");
        u.aiChatNum--;
        return ok(null);
    }

    // ---- AI stand-ins: answers written from the request's own fields ----

    interface Text { String make(); }

    /** The model's paths need VIP or AI chats left, take one from a non-VIP user per answer (as the app counts it), and refuse warn words. */
    private Resp chat(User u, Req r, Text text) {
        if (!vip(u) && u.aiChatNum <= 0) return fail("次数已用完，请升级会员");
        for (String v : r.p.values()) if (warnWord(v) != null) return banned(v);
        String content = text.make();
        if (warnWord(content) != null) return banned(content);
        if (!vip(u)) u.aiChatNum--;
        JsonObject o = new JsonObject();
        o.addProperty("content", content);
        return ok(o);
    }

    private String textCreate(Map<String, String> p) {
        String theme = themeTitle(p.get("themeId")), sub = themeTitle(p.get("subThemeId"));
        JsonObject t = data.getAsJsonObject("aiThemes").getAsJsonObject(String.valueOf(p.get("themeId")));
        boolean numbered = t != null && t.has("numbered") && t.get("numbered").getAsBoolean();
        StringBuilder sb = new StringBuilder();
        if (!numbered) sb.append("【").append(theme).append(sub.isEmpty() ? "" : "·" + sub).append("】\n");
        int i = 1;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (List.of("themeId", "subThemeId", "modelKey").contains(e.getKey()) || e.getValue().isEmpty()) continue;
            if (numbered) sb.append(i++).append(".").append(sub.isEmpty() ? theme : sub).append("：").append(e.getValue()).append("\n");
            else sb.append(label(e.getKey())).append("：").append(e.getValue()).append("\n");
        }
        return sb.toString().trim();
    }

    private String sendReq(Map<String, String> p) {
        JsonObject model = null;
        for (JsonElement m : data.getAsJsonArray("aiCreateConfigs"))
            if (m.getAsJsonObject().get("itemKey").getAsString().equals(p.get("itemKey"))) model = m.getAsJsonObject();
        StringBuilder sb = new StringBuilder("【" + (model == null ? p.get("itemKey") : model.get("title").getAsString()) + "】\n");
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().equals("itemKey") || e.getValue().isEmpty()) continue;
            String title = e.getKey(), value = e.getValue();
            JsonArray configs = model == null ? null : model.getAsJsonArray("configs");
            for (JsonElement c : configs == null ? new JsonArray() : configs) {
                JsonObject co = c.getAsJsonObject();
                if (!co.get("input_key").getAsString().equals(e.getKey())) continue;
                title = co.get("title").getAsString();
                for (JsonElement s : orEmpty(co.get("selectItems")).getAsJsonArray())
                    if (s.getAsJsonObject().get("value").getAsString().equals(value)) value = s.getAsJsonObject().get("title").getAsString();
            }
            sb.append(title).append("：").append(value).append("\n");
        }
        return sb.toString().trim();
    }

    /** A theme id's title: from aiThemes, else the item parent or item info (by id or modelId) of that id. */
    private String themeTitle(String id) {
        if (id == null || id.isEmpty()) return "";
        JsonObject t = data.getAsJsonObject("aiThemes").getAsJsonObject(id);
        if (t != null) return t.get("title").getAsString();
        for (JsonElement e : data.getAsJsonArray("itemParents"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("title").getAsString();
        for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("itemInfos").entrySet())
            for (JsonElement e : list.getValue().getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (id.equals(str(o, "modelId")) || id.equals(str(o, "id"))) return str(o, "title");
            }
        return id;
    }

    /** An input's label: the title of the child item config whose tempMark it is, else the key. */
    private String label(String key) {
        for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("childItems").entrySet())
            for (JsonElement e : list.getValue().getAsJsonArray())
                if (key.equals(str(e.getAsJsonObject(), "tempMark"))) return str(e.getAsJsonObject(), "title");
        return key;
    }

    /** The warn word (config key_warn_words, remark = JSON array) the text contains, or null. */
    private String warnWord(String text) {
        for (JsonElement c : data.getAsJsonArray("appConfigs")) {
            JsonObject o = c.getAsJsonObject();
            if (!"key_warn_words".equals(str(o, "keyId"))) continue;
            for (JsonElement w : JsonParser.parseString(str(o, "remark")).getAsJsonArray())
                if (text != null && !w.getAsString().isEmpty() && text.contains(w.getAsString())) return w.getAsString();
        }
        return null;
    }

    private Resp banned(String text) { return new Resp(BANNED, "内容包含违禁词：" + warnWord(text), null); }

    private JsonArray duoYinZi(String text) {
        JsonArray out = new JsonArray();
        JsonObject table = data.getAsJsonObject("duoYinZi");
        text.codePoints().mapToObj(Character::toString).distinct().forEach(ch -> {
            if (table.has(ch)) out.addAll(table.getAsJsonArray(ch));
        });
        return out;
    }

    /** Text extraction (video share text, image, audio): takes one AI tool use per answer; the answer is a CozeExeModel {code, msg, data: JSON text {"text"}}. */
    private Resp extract(User u, String text) {
        if (u.aiWarnNum <= 0) return fail("今天权益次数已用完");
        if (text == null) return fail("无法读取该文件");
        u.aiWarnNum--;
        JsonObject out = new JsonObject(), inner = new JsonObject();
        inner.addProperty("text", text);
        out.addProperty("code", 0);
        out.addProperty("msg", "");
        out.addProperty("data", inner.toString());
        return ok(out);
    }

    private static String videoText(String share) {
        String url = share.replaceAll("(?s).*?(https?://\\S+).*", "$1");
        String words = share.replaceAll("https?://\\S+", " ").replaceAll("\\s+", " ").trim();
        return url.equals(share) ? words : words + "\n视频链接：" + url;
    }

    /** Only files uploaded here can be read: their name, size and, for WAV, duration. */
    private String fileText(String reqUrl) throws IOException {
        int i = reqUrl.indexOf("/other/download/");
        if (i < 0) return null;
        Path f = files.resolve(Req.dec(reqUrl.substring(i + "/other/download/".length()))).normalize();
        if (!f.getParent().equals(files) || !Files.exists(f)) return null;
        long size = Files.size(f);
        String text = "文件 " + f.getFileName() + "，" + size + " 字节";
        byte[] h = Files.readAllBytes(f);
        if (h.length > 44 && new String(h, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
            int byteRate = (h[28] & 0xff) | (h[29] & 0xff) << 8 | (h[30] & 0xff) << 16 | (h[31] & 0xff) << 24;
            if (byteRate > 0) text += String.format("，时长 %.1f 秒", (size - 44) / (double) byteRate);
        }
        return text;
    }

    // ---- voice: words and clones ----

    private static int words(String text) { return text.replaceAll("\\[[^\\]]*\\]", "").length(); }

    /** type 1 = a clone (surplusSpkSize), any other type = TTS words (VIP words, then bought words). */
    private Resp checkLimit(User u, int type, String text) {
        if (type == 1) return u.surplusSpkSize > 0 ? ok(null) : fail("克隆次数不足");
        int left = (vip(u) ? u.vipSurplusWord : 0) + u.surplusWord;
        return words(text) <= left ? ok(null) : fail("字数不足，剩余" + left + "字");
    }

    private Resp reduceRes(User u, int type, String spkId, String text) {
        Resp check = checkLimit(u, type, text);
        if (check.code != OK) return check;
        if (type == 1) {
            u.surplusSpkSize--;
            Spk s = new Spk();
            s.id = u.spkList.size() + 1;
            s.uid = u.id;
            s.spkid = spkId;
            s.spkTitle = text.isEmpty() ? "我的音色" + s.id : text;
            u.spkList.add(s);
        } else {
            int n = words(text), fromVip = vip(u) ? Math.min(n, u.vipSurplusWord) : 0;
            u.vipSurplusWord -= fromVip;
            u.surplusWord -= n - fromVip;
        }
        return ok(null);
    }

    // ---- content, goods, orders ----

    private JsonArray itemInfos(String pId, String type) {
        JsonArray out = new JsonArray();
        JsonArray lists = new JsonArray(); // pId "-1" (the app's 全部 tab): every parent's items
        Set<String> parents = new HashSet<>();
        for (JsonElement p : data.getAsJsonArray("itemParents")) parents.add(str(p.getAsJsonObject(), "id"));
        for (Map.Entry<String, JsonElement> l : data.getAsJsonObject("itemInfos").entrySet())
            if (pId.equals("-1") ? parents.contains(l.getKey()) : l.getKey().equals(pId)) lists.addAll(l.getValue().getAsJsonArray());
        for (JsonElement e : lists) {
            String t = str(e.getAsJsonObject(), "type");
            if (type.isEmpty() || type.equals("-1") || t.isEmpty() || t.equals(type)) out.add(e);
        }
        return out;
    }

    /** App configs; "{base}" in a value or url becomes this server's address as the app reached it. */
    private JsonElement appConfigs(Req r) {
        String base = "http://" + r.ex.getRequestHeaders().getFirst("Host");
        return JsonParser.parseString(data.get("appConfigs").toString().replace("{base}", base));
    }

    private JsonArray goods(String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            if (!type.isEmpty() && !type.equals(str(g, "type"))) continue;
            g.remove("grant");
            g.remove("type");
            out.add(g);
        }
        return out;
    }

    private JsonObject findGood(String id) {
        for (JsonElement e : data.getAsJsonArray("goods"))
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** A pre-order stays unpaid: no path here takes a payment (see markPaid). */
    private Resp preOrder(User u, String goodId) {
        JsonObject good = findGood(goodId);
        if (good == null) return fail("商品不存在");
        Order o = new Order();
        o.orderId = "O" + System.currentTimeMillis() + (nextOrder++);
        o.goodId = toInt(goodId, 0);
        o.uid = u.id;
        o.createTime = System.currentTimeMillis();
        orders.put(o.orderId, o);
        JsonObject wx = new JsonObject(), out = new JsonObject();
        wx.addProperty("partnerId", str(data.getAsJsonObject("wxPay"), "partnerId"));
        wx.addProperty("prepayId", o.orderId);
        wx.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        wx.addProperty("timestamp", String.valueOf(o.createTime / 1000));
        wx.addProperty("sign", ""); // nothing here can sign for WeChat Pay
        out.addProperty("orderId", o.orderId);
        out.addProperty("goodId", o.goodId);
        out.addProperty("price", num(good, "currentPrice"));
        out.add("wxPayModel", wx);
        return ok(out);
    }

    // ---- files, records, pages ----

    /** multipart/form-data with a text part fileName and a file part uploadFile; answers UploadModel {fileName}. */
    private Resp upload(Req r) throws IOException {
        String type = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return fail("没有文件");
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1); // one char per byte
        String name = null;
        byte[] content = null;
        for (int at = body.indexOf(boundary); at >= 0; ) {
            int next = body.indexOf("\r\n" + boundary, at + boundary.length());
            int headEnd = body.indexOf("\r\n\r\n", at);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = body.substring(at, headEnd);
            String part = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] value = java.util.Arrays.copyOfRange(r.body, headEnd + 4, next);
            if (part.equals("uploadFile")) {
                content = value;
                if (name == null) name = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            } else if (part.equals("fileName")) {
                name = new String(value, StandardCharsets.UTF_8);
            }
            at = next + 2;
        }
        if (content == null) return fail("没有文件");
        String stored = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "_"
                + Paths.get(name == null ? "file" : name).getFileName().toString().replaceAll("[^\\w.\\-]", "_");
        Files.write(files.resolve(stored), content);
        JsonObject o = new JsonObject();
        o.addProperty("fileName", stored);
        return ok(o);
    }

    private Resp record(List<JsonObject> list, Req r, String what) {
        JsonObject o = gson.toJsonTree(r.p).getAsJsonObject();
        User u = byToken.get(String.valueOf(r.ex.getRequestHeaders().getFirst("mToken")));
        o.addProperty("userId", u == null ? 0 : u.id);
        o.addProperty("time", System.currentTimeMillis());
        list.add(o);
        System.out.println("[" + what + "] " + o);
        return new Resp(OK, "提交成功", null);
    }

    private void download(HttpExchange ex, String name) throws IOException {
        Path f = files.resolve(Req.dec(name)).normalize();
        if (!f.getParent().equals(files) || !Files.exists(f)) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
        String type = URLConnection.guessContentTypeFromName(f.toString());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
    }

    private void page(HttpExchange ex, String name) throws IOException {
        JsonElement html = data.getAsJsonObject("pages").get(name);
        if (html == null) send(ex, 404, "text/plain", "not found".getBytes());
        else send(ex, 200, "text/html; charset=utf-8", html.getAsString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    // ---- small helpers ----

    private static Resp ok(Object data) { return new Resp(OK, "成功", data); }

    private static Resp fail(String msg) { return new Resp(FAIL, msg, null); }

    private static JsonElement orEmpty(JsonElement e) { return e == null || e.isJsonNull() ? new JsonArray() : e; }

    private static String str(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private static int num(JsonObject o, String k) { return toInt(str(o, k), 0); }

    private static int toInt(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }
}
