/*
 * Blocking helpers for a voice-training HTTP service, all run through the one shared OkHttpClient.
 * fetchToken obtains an access token, and the other calls send that token via postSigned, which
 * adds timestamped signature headers. createTask returns the task id that addAudio, submitTask and
 * queryResult take. fetchTexts and addAudio share the same fixed textId 5001, so audio is tied to
 * segments of the text fetched. Each call executes synchronously on the calling thread.
 */
package com.renlevex.app.activities.copyvoice.ifly.voicecopy;

import com.google.gson.Gson;
import app.network.ServerConfig;
import app.voice.media.core.util.sign.crypto.digest.SignUtils;

import com.selladex.lib_base.utils.IKeepAll;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.HashMap;
import java.util.List;

/**
 * 讯飞复刻人音训练
 */
public class Train {

    // APP 信息
    static final String apiKey = "YOUR_API_KEY";
    static final String appId = "YOUR_APP_ID";

    public static final Gson gson = new Gson();

    // 请求用的 HttpClient
    public static final OkHttpClient client = new OkHttpClient()
            .newBuilder()
            .build();

    /**
     * textSegId is added only when positive; 0 or a negative value omits it. The response is
     * printed, not checked, so service-side rejection does not throw.
     */
    public static void addAudio(String token, String audioUrl, String taskId, int textSegId) throws Exception {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        HashMap<String, Object> data = new HashMap<>();
        data.put("taskId", taskId);
        data.put("audioUrl", audioUrl);
        data.put("textId", 5001);
        if (textSegId > 0) {
            data.put("textSegId", textSegId);
        }

        String json = gson.toJson(data);
        // The same json string is passed separately to postSigned, because the signature digests
        // exactly the bytes sent.
        RequestBody body = RequestBody.create(mediaType, json);

        Response requestTrainResult = postSigned(ServerConfig.INSTANCE.getVoiceTrainUrl() + "/voice_train/audio/v1/add", body, json, token);
        System.out.println(requestTrainResult.body().string());
    }

    /**
     * 创建任务
     *
     * @param token token
     */
    public static String createTask(String token) throws Exception {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        HashMap<String, Object> data = new HashMap<>();
        data.put("resourceType", 12);
        String json = gson.toJson(data);
        RequestBody body = RequestBody.create(mediaType, json);
        Response requestTrainResult = postSigned(ServerConfig.INSTANCE.getVoiceTrainUrl() + "/voice_train/task/add", body, json, token);

        // The task id is the response's data field read as a string.
        ResTask t = gson.fromJson(requestTrainResult.body().string(), ResTask.class);
        String taskId = t.data;
        System.out.println("任务ID:" + taskId);
        return taskId;
    }

    public static ResProcess queryResult(String token, String taskId) throws Exception {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        HashMap<String, String> data = new HashMap<>();
        data.put("taskId", taskId);
        String json = gson.toJson(data);
        RequestBody body = RequestBody.create(mediaType, json);


        Response requestTrainResult = postSigned(ServerConfig.INSTANCE.getVoiceTrainUrl() + "/voice_train/task/result", body, json, token);

        // The caller reads training progress from the returned data, such as trainStatus and
        // failedDesc.
        return gson.fromJson(requestTrainResult.body().string(), ResProcess.class);
    }

    /**
     * Any exception, including a response without data, is caught and turned into a null result,
     * so despite the throws clause this method does not throw.
     */
    public static List<Segs> fetchTexts(String token) throws Exception {
        try {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

            HashMap<String, Integer> data = new HashMap<>();
            data.put("textId", 5001);
            String json = gson.toJson(data);
            RequestBody body = RequestBody.create(mediaType, json);

            Response requestTrainResult = postSigned(ServerConfig.INSTANCE.getVoiceTrainUrl() + "/voice_train/task/traintext", body, json, token);

            ResText trainText = gson.fromJson(requestTrainResult.body().string(), ResText.class);
            if (trainText != null) {
                System.out.println("textId:" + trainText.data.textId);
                System.out.println("文本标题:" + trainText.data.textName);
                List<Segs> textSegs = trainText.data.textSegs;
                for (Segs s : textSegs) {
                    System.out.println("textSegId:" + s.segId + ",segText" + s.segText);
                }
                System.out.println(trainText.data.textSegs);
                return textSegs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String fetchToken() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> base = new HashMap<>();
        base.put("appid", appId);
        base.put("version", "v1");

        // The millisecond timestamp is both signed and sent in the body, so they match.
        String ts = System.currentTimeMillis() + "";
        base.put("timestamp", ts);
        map.put("base", base);
        map.put("model", "remote");

        String json = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // Signature composition here is encode(digest(apiKey + ts) + json), unlike postSigned's
        // encode(apiKey + ts + digest(json)).
        String sign = SignUtils.encode(SignUtils.digest((apiKey + ts).getBytes()) + json);

        Request.Builder rb = new Request.Builder();
        rb.url(ServerConfig.INSTANCE.getVoiceTokenUrl() + "/aiauth/v1/token");
        rb.method("POST", body);
        rb.addHeader("Content-Type", "application/json");
        rb.addHeader("Authorization", sign);
        Request request = rb.build();

        Response response = client.newCall(request).execute();
        ResToken resToken = gson.fromJson(response.body().string(), ResToken.class);
        // Any retcode other than "000000" yields null rather than an exception.
        if (!resToken.retcode.equals("000000")) {
            System.err.println("获取token失败！！！");
            return null;
        }
        return resToken.accesstoken;
    }

    public static Response postSigned(String url, RequestBody body, String json, String token) throws Exception {
        // One timestamp feeds both the signature and X-Time, so they always agree.
        long timestamp = System.currentTimeMillis();
        String sign = SignUtils.encode(apiKey + timestamp + SignUtils.digest(json.getBytes()));
        Request.Builder rb = new Request.Builder();
        rb.url(url);
        rb.method("POST", body);
        rb.addHeader("X-Sign", sign);
        rb.addHeader("X-Token", token);
        rb.addHeader("X-AppId", appId);
        rb.addHeader("X-Time", timestamp + "");

        Request request = rb.build();
        return client.newCall(request).execute();
    }

    public static void submitTask(String token, String taskId) throws Exception {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        HashMap<String, String> data = new HashMap<>();
        data.put("taskId", taskId);
        String json = gson.toJson(data);

        RequestBody body = RequestBody.create(mediaType, json);
        Response requestTrainResult = postSigned(ServerConfig.INSTANCE.getVoiceTrainUrl() + "/voice_train/task/submit", body, json, token);
        // Prints the body; submission failures reported by the service do not throw.
        System.out.println(requestTrainResult.body().string());
    }

    // JSON

    public class ResToken implements IKeepAll {
        public String retcode;
        public String accesstoken;
        public String expiresin;
    }

    public class ResText implements IKeepAll {
        public int code;
        public String desc;
        public String flag;
        public Text data;
    }

    public class Text implements IKeepAll {
        public int textId;
        public String textName;
        public List<Segs> textSegs;
    }

    public class Segs implements IKeepAll {
        public int segId;
        public String segText;
    }

    public class ResTask implements IKeepAll {
        public int code;
        public String desc;
        public String flag;
        public String data;
    }

    /**
     * Wraps the task result; only data carries training details.
     */
    public class ResProcess implements IKeepAll {
        public int code;
        public String desc;
        public String flag;
        public Process data;
    }

    public class Process implements IKeepAll {
        public String appId;
        public String taskName;
        public String resourceName;
        public String assetId;
        public String trainId;
        public String trainVid;
        public int ageGroup;
        public int sex;
        public int trainStatus;
        public String failedDesc;
    }


}
