// Stand-in for the iFly voice-clone training service that Train.java calls (which can't be had here):
// the token (POST /aiauth/v1/token) and the training API (POST /voice_train/...), on loopback only.
// It checks the signatures the app computes (the token's MD5 Authorization, each call's X-Sign), keeps
// training tasks and their states, fetches each task's audio from its audioUrl, and after submission
// answers "running" (-1) until the training time has passed, then "done" (1) with a new assetId.
package stubs.voice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VoiceTrainServer {
    /** The app's placeholder credentials (Train.java). */
    public static final String APP_ID = "YOUR_APP_ID", API_KEY = "YOUR_API_KEY";
    static final int TEXT_ID = 5001;
    static final String[] SEGS = {
            "春天来了，小河边的柳树发出了嫩绿的新芽。",
            "我喜欢在安静的夜晚读一本好书，听窗外的风声。",
            "今天的天气很好，我们一起去公园散步吧。"};

    /** A training task: its audio, its state (-1 running, 0 failed, 1 done) and its result. */
    public static class Task {
        public final String taskId;
        public String audioUrl, assetId = "", failedDesc = "";
        public int audioBytes, textSegId, trainStatus = -1;
        long submitted = -1;
        Task(String taskId) { this.taskId = taskId; }
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final long trainMillis;

    private VoiceTrainServer(int port, long trainMillis) throws IOException {
        this.trainMillis = trainMillis;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0 = any); a submitted task trains for trainMillis. */
    public static VoiceTrainServer start(int port, long trainMillis) throws IOException {
        return new VoiceTrainServer(port, trainMillis);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public synchronized List<Task> tasks() { return List.copyOf(tasks.values()); }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        Object out;
        try {
            synchronized (this) {
                out = path.equals("/aiauth/v1/token") ? token(ex, body) : train(ex, path, body);
            }
        } catch (Exception e) {
            out = result(10000, "服务内部错误：" + e, null);
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** Authorization = MD5(MD5(apiKey + timestamp) + body). */
    private Object token(HttpExchange ex, String body) {
        JsonObject base = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("base");
        String ts = base.get("timestamp").getAsString();
        Map<String, String> out = new LinkedHashMap<>();
        if (!APP_ID.equals(base.get("appid").getAsString())) {
            out.put("retcode", "10106");
            out.put("desc", "appid错误");
        } else if (!md5(md5(API_KEY + ts) + body).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            out.put("retcode", "10108");
            out.put("desc", "签名错误");
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, System.currentTimeMillis() + 7200_000L);
            out.put("retcode", "000000");
            out.put("accesstoken", token);
            out.put("expiresin", "7200");
        }
        return out;
    }

    /** X-Sign = MD5(apiKey + X-Time + MD5(body)), with a live X-Token and the app's X-AppId. */
    private Object train(HttpExchange ex, String path, String body) throws Exception {
        String time = ex.getRequestHeaders().getFirst("X-Time"), token = ex.getRequestHeaders().getFirst("X-Token");
        if (!APP_ID.equals(ex.getRequestHeaders().getFirst("X-AppId"))) return result(10106, "appid错误", null);
        if (time == null || !md5(API_KEY + time + md5(body)).equals(ex.getRequestHeaders().getFirst("X-Sign")))
            return result(10108, "签名错误", null);
        Long expiry = tokens.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) return result(10109, "token无效", null);
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        Task task = req.has("taskId") ? tasks.get(req.get("taskId").getAsString()) : null;
        switch (path) {
            case "/voice_train/task/traintext": {
                Map<String, Object> text = new LinkedHashMap<>();
                text.put("textId", TEXT_ID);
                text.put("textName", "通用朗读文本");
                Object[] segs = new Object[SEGS.length];
                for (int i = 0; i < SEGS.length; i++) segs[i] = Map.of("segId", i + 1, "segText", SEGS[i]);
                text.put("textSegs", segs);
                return result(0, "successful.", text);
            }
            case "/voice_train/task/add": {
                Task t = new Task(String.valueOf(System.nanoTime()));
                tasks.put(t.taskId, t);
                return result(0, "successful.", t.taskId);
            }
            case "/voice_train/audio/v1/add": {
                if (task == null) return result(10200, "任务不存在", null);
                task.audioUrl = req.get("audioUrl").getAsString();
                task.textSegId = req.has("textSegId") ? req.get("textSegId").getAsInt() : 0;
                try (InputStream in = new URL(task.audioUrl).openStream()) {
                    task.audioBytes = in.readAllBytes().length;
                } catch (IOException e) {
                    task.audioBytes = 0;
                    return result(10201, "音频下载失败：" + task.audioUrl, null);
                }
                return result(0, "successful.", null);
            }
            case "/voice_train/task/submit": {
                if (task == null) return result(10200, "任务不存在", null);
                task.submitted = System.currentTimeMillis();
                if (task.audioBytes <= 44) {
                    task.trainStatus = 0;
                    task.failedDesc = "音频为空或未上传";
                }
                return result(0, "successful.", null);
            }
            case "/voice_train/task/result": {
                if (task == null) return result(10200, "任务不存在", null);
                if (task.trainStatus == -1 && task.submitted > 0 && System.currentTimeMillis() - task.submitted >= trainMillis) {
                    task.trainStatus = 1;
                    task.assetId = "asset" + task.taskId;
                }
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("appId", APP_ID);
                p.put("taskName", "");
                p.put("resourceName", "");
                p.put("assetId", task.assetId);
                p.put("trainStatus", task.trainStatus);
                p.put("failedDesc", task.failedDesc);
                return result(0, "successful.", p);
            }
        }
        return result(10404, "no such path: " + path, null);
    }

    private static Map<String, Object> result(int code, String desc, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("desc", desc);
        m.put("flag", code == 0);
        m.put("data", data);
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
