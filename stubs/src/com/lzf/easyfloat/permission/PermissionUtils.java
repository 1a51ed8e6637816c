// Stand-in for the library EasyFloat (com.github.princekin-f:EasyFloat), called members only:
// the overlay (SYSTEM_ALERT_WINDOW) permission check and request.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

public class PermissionUtils {

    /**
     * Settings.canDrawOverlays exists only from API 23, while EasyFloat's own check also covers
     * older Android versions through vendor-specific ROM checks, which this stub leaves out.
     */
    public static boolean checkPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Opens the system overlay settings of this app and reports the state on return. */
    public static void requestPermission(Activity activity, OnPermissionResult onPermissionResult) {
        if (checkPermission(activity)) {
            onPermissionResult.permissionResult(true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.result = onPermissionResult;
        activity.getFragmentManager().beginTransaction().add(fragment, "EasyFloatPermission").commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        OnPermissionResult result;

        @Override
        public void onActivityCreated(android.os.Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName())), 199);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != 199) return;
            if (result != null) result.permissionResult(checkPermission(getActivity()));
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
