/*
 * Uploads buffered network-change entries from the cache file "net_change" together with the
 * device report. Each line of the file must be one JSON object. If the file is empty or missing, a
 * report is still sent with null logs and the flag false.
 */
package com.syraria;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NetChangeUploadTask implements Runnable {

    public final Context context;

    public NetChangeUploadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // A null context throws here, so the whole upload is skipped and only a stack trace is
            // printed.
            File logFile = new File(context.getCacheDir() + File.separator + "net_change");
            String logInfo = FileIOUtils.readFile2String(logFile);
            JSONArray logs = null;
            if (!TextUtils.isEmpty(logInfo)) {
                // One malformed line throws JSONException, which aborts the upload entirely rather
                // than skipping that line.
                String[] items = logInfo.split("\n");
                if (items.length > 0) {
                    logs = new JSONArray();
                    for (String item : items) {
                        logs.put(new JSONObject(item));
                    }
                }
            }


            if (AppHolder.appContext == null && context != null) {
                AppHolder.appContext = context.getApplicationContext();
            }
            DeviceInfo info = AppHolder.Holder.INSTANCE.getDeviceInfo();
            JSONObject basic = ReportSender.buildReport(context, info, logs);
            // The flag is true only when at least one log line was parsed, because logs stays null
            // otherwise.
            ReportSender.sendReport(context, basic, logs != null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
