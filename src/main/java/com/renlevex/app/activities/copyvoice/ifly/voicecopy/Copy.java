/*
 * Runs one voice-clone synthesis over a WebSocket and reports its outcome through Callback. Once
 * the socket opens, SendThread sends a single request built from text, resId and param, and each
 * server message is parsed in onMessage. Base64 audio chunks from the messages are appended to
 * outputPath. The volatile closed flag is the shared state: closeSession sets it, the listener
 * callbacks stop reporting once it is set, and SendThread polls it to close the socket.
 * buildSignedUrl is static and separate from the session; it produces a URL carrying HMAC
 * authorization query parameters.
 */
package com.renlevex.app.activities.copyvoice.ifly.voicecopy;

import com.google.gson.Gson;

import com.selladex.lib_base.utils.IKeepAll;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 讯飞语音复刻
 */
public class Copy extends WebSocketListener {

    /**
     * Used to parse incoming messages; SendThread serializes the request with its own Gson
     * instance.
     */
    public static final Gson gson = new Gson();

    public String text, resId;
    public String outputPath;
    public Callback callback;
    public CopyParam param;
    /**
     * Volatile because OkHttp callbacks write it on its reader thread while SendThread polls it on
     * another thread. Passing true at construction makes onMessage ignore every message.
     */
    public volatile Boolean closed;

    public Copy(String text, String resId, Boolean closed, String outputPath, CopyParam param, Callback callback) {
        this.text = text;
        this.resId = resId;
        this.closed = closed;
        this.outputPath = outputPath;
        this.param = param;
        this.callback = callback;
    }

    /**
     * These static accessors are how the inner SendThread reads the outer instance through
     * Copy.this.
     */
    public static String getResId(Copy app) {
        return app.resId;
    }

    public static String getText(Copy app) {
        return app.text;
    }

    public static Boolean isClosed(Copy app) {
        return app.closed;
    }

    public static String buildSignedUrl(String requestUrl, String api_key, String api_secret) throws Exception {
        // Locale.US keeps English day and month names on any device. The single date string is
        // used both in the signed text and as the date parameter, so the two always match.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String signature = "host: " + new URL(requestUrl).getHost() + "\n" +
                "date: " + date + "\n" +
                "GET " + new URL(requestUrl).getPath() + " HTTP/1.1";
        //使用hmac-sha256算法结合apiSecret对signature进行加密
        Mac mac = Mac.getInstance("hmacsha256");
        SecretKeySpec spec = new SecretKeySpec(api_secret.getBytes(StandardCharsets.UTF_8), "hmacsha256");
        mac.init(spec);
        byte[] signBytes = mac.doFinal(signature.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signBytes);
        //建立请求参数
        //使用内置的 api_key，参数 api_key 不参与
        String authorization = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"", "YOUR_API_KEY", "hmac-sha256", "host date request-line", sign);
        // Rebuilt from protocol, authority and path only; requireNonNull throws
        // NullPointerException if HttpUrl cannot parse the result.
        HttpUrl.Builder httpBuilder = Objects.requireNonNull(HttpUrl.parse(new URL(requestUrl).getProtocol() + "://" + new URL(requestUrl).getAuthority() + new URL(requestUrl).getPath())).newBuilder();
        // The authorization line is base64-encoded before it becomes a query value, and
        // addQueryParameter then percent-encodes it.
        httpBuilder.addQueryParameter("authorization", Base64.getEncoder().encodeToString(authorization.getBytes(StandardCharsets.UTF_8)));
        httpBuilder.addQueryParameter("date", date);
        httpBuilder.addQueryParameter("host", new URL(requestUrl).getHost());
        return httpBuilder.build().toString();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            if (closed) return;//已给出结果的会话，其后的消息不再处理
            JsonParse jp = gson.fromJson(text, JsonParse.class);
            // A non-zero header code reports failure immediately, and closed then suppresses any
            // later messages.
            if (jp.header.code != 0) {
                System.out.println("发生错误，错误码为：" + jp.header.code);
                System.out.println("本次请求的sid为：" + jp.header.sid);
                System.out.println("本次请求的message为：" + jp.header.message);
                String msg = "合成失败，强制暂停;错误码=" + jp.header.code;
                callback.onResult(false, msg, "");
                closeSession(msg);
                return;
            }
            if (jp.payload != null && jp.payload.audio != null && jp.payload.audio.audio != null) {
                String audioStr = jp.payload.audio.audio;
                // The buffer holds only this message's chunk; each message is decoded and written
                // on its own, not accumulated across messages.
                StringBuffer audioString = new StringBuffer();
                audioString.append(audioStr);//用于存储音频data中的合成的音频数据
                System.out.println(audioString);

                //后处理，保存合成的mp3音频到本地
                byte[] audioByte = Base64.getDecoder().decode(audioString.toString());
                //保存合成的MP3音频的程序
                try (FileOutputStream fos = new FileOutputStream(outputPath, true)) {
                    fos.write(audioByte);
                    System.out.println("音频文件已成功追加到" + outputPath);
                } catch (IOException e) {
                    // Rethrown so the outer catch reports failure and closes the session.
                    throw e;//写入失败即合成失败
                }
            }
            // The final frame's audio has already been written above, so outputPath is complete
            // when success is reported.
            if (jp.header.status == 2) {
                callback.onResult(true, "合成成功", outputPath);
                closeSession("合成成功");
            } else {
                // The limit is 1000*60*10 = 600000 ms, counted from onOpen. It is checked only
                // when a non-final message arrives, so a connection that stays silent never hits
                // this branch.
                if (System.currentTimeMillis() - startTime > 1000 * 60 * 10) {
                    callback.onResult(false, "合成超时，强制暂停", "");
                    closeSession("合成超时，强制暂停");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, "合成失败;" + e.getMessage(), "");
            closeSession("合成失败");
        }

    }

    /**
     * Stays -1 until onOpen sets it.
     */
    public long startTime = -1L;

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        // Timing starts before the sender thread exists, so the timeout window includes sending
        // the request.
        startTime = System.currentTimeMillis();
        System.out.print("一句话复刻发送请求ing：");
        new SendThread(webSocket, param).start();
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        //未收到最后一帧就被关闭
        if (!closed) {
            // After a successful result, SendThread's own close still triggers this callback, but
            // closed is already true, so no second report is made.
            callback.onResult(false, "合成失败，网络连接异常", "");
            closeSession("连接已关闭");
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (!closed) {
            callback.onResult(false, "合成失败，网络连接异常", "");
            closeSession("连接失败");
        }
    }

    /**
     * Only sets the flag; the socket is closed by SendThread within about 200 ms of seeing it.
     */
    public void closeSession(String msg) {
        System.out.println("--------------->" + msg);
        System.out.println("****************************关闭连接，释放资源*********************************************************");
        this.closed = true;
    }

    /**
     * Builds the header/parameter/payload request once, sends it as a single frame, then waits for
     * closed.
     */
    public class SendThread extends Thread {
        public WebSocket socket;
        public CopyParam param;

        public SendThread(WebSocket socket, CopyParam param) {
            this.socket = socket;
            this.param = param;
        }

        @Override
        public void run() {
            try {
                HashMap requestObject = new HashMap<>();

                HashMap commonArgs = new HashMap();
                commonArgs.put("app_id", "YOUR_APP_ID");
                commonArgs.put("res_id", Copy.getResId(Copy.this));
                // Status 2 here and in the text object below, with seq 0, sends the whole text in
                // one frame; 2 is also the value onMessage treats as the final response.
                commonArgs.put("status", 2);

                //请求
                HashMap parameterObject = new HashMap();
                HashMap ttsObj = new HashMap();

                ttsObj.put("vcn", "x5_clone");
                // The null fallbacks 0, 50 and 50 equal CopyParam's field defaults, so a null
                // param and a fresh CopyParam send the same values.
                ttsObj.put("LanguageID", param != null ? param.languageID : 0);
                ttsObj.put("volume", 50);
                ttsObj.put("rhy", 0);
                ttsObj.put("pybuffer", 1);
                ttsObj.put("speed", param != null ? param.speed : 50);
                ttsObj.put("pitch", param != null ? param.pitch : 50);

                //音频格式信息，详细参考以下注释
                HashMap audio = new HashMap();
                //音频编码
                audio.put("encoding", "lame");
                //采样率
                audio.put("sample_rate", 16000);
                //声道数
                audio.put("channels", 1);
                //合成音频的位深
                audio.put("bit_depth", 16);

                //pybuf获取配置
                HashMap pybuf = new HashMap();
                pybuf.put("encoding", "utf8");
                pybuf.put("compress", "raw");
                pybuf.put("format", "plain");

                ttsObj.put("audio", audio);
                ttsObj.put("pybuf", pybuf);

                parameterObject.put("tts", ttsObj);
                //调用参数


                HashMap payloadObject = new HashMap();
                HashMap textobj = new HashMap();
                textobj.put("encoding", "utf8");
                textobj.put("compress", "raw");
                textobj.put("format", "plain");
                textobj.put("status", 2);
                textobj.put("seq", 0);

                // A null text throws here; the catch below only prints it, so this thread then
                // sends nothing and reports no callback.
                textobj.put("text", Base64.getEncoder().encodeToString(getText(Copy.this).getBytes(StandardCharsets.UTF_8)));
                //要合成的文本
                payloadObject.put("text", textobj);
                //合成请求；
                requestObject.put("header", commonArgs);
                requestObject.put("parameter", parameterObject);
                requestObject.put("payload", payloadObject);
                System.err.println(requestObject);
                socket.send(new Gson().toJson(requestObject));
                // Do-while sleeps at least once; closure is noticed with up to 200 ms delay.
                do {
                    Thread.sleep(200);
                } while (!isClosed(Copy.this));
                System.out.println("ws close");
                // Code 1000 is the normal-closure status.
                socket.close(1000, "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors the response JSON. Absent fields keep Java defaults, so a header without code reads
     * as 0 and counts as no error.
     */
    public class JsonParse implements IKeepAll {
        public Header header;
        public Payload payload;
    }

    public class Header implements IKeepAll {
        public int code;
        public int status;
        public String sid;
        public String message;
    }

    public class Payload implements IKeepAll {
        public Audio audio;
        public Pybuf pybuf;
    }

    public class Pybuf implements IKeepAll {
        public String text;
        public int seq;
        public int status;
    }

    public class Audio implements IKeepAll {
        public int status;
        public String audio;
    }

    /**
     * Defaults used unless the caller changes them.
     */
    public static class CopyParam implements IKeepAll {
        public int speed = 50;
        public int pitch = 50;
        public int languageID = 0;
    }

    public interface Callback {
        /**
         * On failure, audioPath is always the empty string; on success it is outputPath.
         */
        void onResult(boolean success, String msg, String audioPath);
    }
}
