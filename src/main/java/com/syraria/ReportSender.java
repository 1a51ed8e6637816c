/*
 * Assembles a report from DeviceInfo, the current time and optional network logs, then posts it
 * synchronously through ApiClient. The caller calls buildReport and then sendReport, and decides
 * both whether netLogs go in and whether the net_change cache file is removed after sending.
 */
package com.syraria;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.http.JsonBodyBuilder;
import app.network.ApiClient;
import app.network.ServerConfig;
import okhttp3.Request;

/** Builds the device report and posts it as JSON to the app's server. */
public final class ReportSender {
    private static final String REPORT_PATH = "/other/report";

    private ReportSender() {
    }

    public static JSONObject buildReport(Context context, DeviceInfo info, JSONArray netLogs) throws JSONException {
        JSONObject report = new JSONObject();
        report.put("device", info.toJson());
        report.put("time", System.currentTimeMillis());
        // A null netLogs leaves the key out entirely instead of writing a null value.
        if (netLogs != null) {
            report.put("netLogs", netLogs);
        }
        return report;
    }

    /**
     * Posts the report on the calling thread. With clearNetLog, the net_change log it carried is
     * deleted once the server has answered, so it is not sent twice.
     */
    public static void sendReport(Context context, JSONObject report, boolean clearNetLog) {
        Request request = new Request.Builder()
                .url(ServerConfig.INSTANCE.getBaseUrl() + REPORT_PATH)
                .post(new JsonBodyBuilder().setJson(report.toString()).toRequestBody())
                .build();
        String resp = ApiClient.INSTANCE.execute(request);
        // When execute returns null, the file is kept, so its logs are still there to be sent
        // again.
        if (resp != null && clearNetLog) {
            new File(context.getCacheDir(), "net_change").delete();
        }
    }
}
