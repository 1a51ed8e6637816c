/*
 * Captures the build facts and the app's package name when constructed, and toJson turns them into
 * the report's device object.
 */
package com.syraria;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The device facts sent with each report. */
public final class DeviceInfo {
    public final String brand = Build.BRAND;
    public final String model = Build.MODEL;
    public final String osVersion = Build.VERSION.RELEASE;
    public final int sdkInt = Build.VERSION.SDK_INT;
    public final String packageName;

    public DeviceInfo(Context context) {
        // A null context gives an empty package name instead of a NullPointerException.
        packageName = context == null ? "" : context.getPackageName();
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("brand", brand)
                .put("model", model)
                .put("osVersion", osVersion)
                .put("sdkInt", sdkInt)
                .put("packageName", packageName);
    }
}
