/*
 * Keeps a process-wide context in a static field that callers set before
 * Holder.INSTANCE.getDeviceInfo is used. While it is still null, DeviceInfo records an empty
 * package name.
 */
package com.syraria;

import android.annotation.SuppressLint;
import android.content.Context;

/** Holds the application context for the report tasks. */
public final class AppHolder {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static final class Holder {
        public static final Holder INSTANCE = new Holder();

        private Holder() {
        }

        /** Reads the device facts afresh on each call. */
        public DeviceInfo getDeviceInfo() {
            return new DeviceInfo(appContext);
        }
    }
}
