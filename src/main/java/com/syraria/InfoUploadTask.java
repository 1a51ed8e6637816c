/*
 * Builds a basic report from the shared device info, with no log entries, and sends it. Every
 * Throwable is swallowed, so the executing thread never sees a failure.
 */
package com.syraria;

import android.content.Context;

import org.json.JSONObject;

public final class InfoUploadTask implements Runnable {

    public final Context context;

    public InfoUploadTask(Context context) {
        this.context = context;
    }


    @Override
    public void run() {
        try {
            // Seeds the holder's context only when unset, using the application context, before
            // device info is read.
            if (AppHolder.appContext == null && context != null) {
                AppHolder.appContext = context.getApplicationContext();
            }
            DeviceInfo info = AppHolder.Holder.INSTANCE.getDeviceInfo();
            JSONObject basic = ReportSender.buildReport(context, info, null);

            ReportSender.sendReport(context, basic, false);
        } catch (Throwable t) {
        }
    }
}
