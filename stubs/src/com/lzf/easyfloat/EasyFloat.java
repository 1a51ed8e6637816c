// Stand-in for the library EasyFloat (com.github.princekin-f:EasyFloat), called members only:
// a system floating window added to the WindowManager by show() and removed by dismiss(tag).
package com.lzf.easyfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {

    private static final Map<String, Builder> floats = new HashMap<>();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Removes the window shown under this tag, if any. */
    public static void dismiss(String tag) {
        // Removal is immediate here; the library first runs the exit animation of the animator, if
        // one is set.
        Builder float_ = floats.remove(String.valueOf(tag));
        if (float_ == null || float_.root == null) return;
        float_.windowManager.removeView(float_.root);
        if (float_.callbacks != null) float_.callbacks.dismiss();
    }

    public static class Builder {
        private final Context context;
        private ShowPattern showPattern;
        private SidePattern sidePattern;
        private boolean dragEnable = true;
        private int dragViewId;
        private int gravity = Gravity.TOP | Gravity.START;
        private OnFloatAnimator animator;
        private String tag;
        private OnFloatCallbacks callbacks;
        private int layoutId;
        private OnInvokeView invokeView;
        private WindowManager windowManager;
        private FrameLayout root;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        /** The window is dragged by this child view only (the whole window when unset). */
        public Builder setDragViewId(int dragViewId) {
            this.dragViewId = dragViewId;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAnimator(OnFloatAnimator animator) {
            this.animator = animator;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public void show() {
            String key = String.valueOf(tag);
            // Overlay permission is always required here, and a missing permission is only
            // reported, never requested; the library asks for it and needs none for a window shown
            // only in the current activity.
            if (!PermissionUtils.checkPermission(context)) {
                created(false, "No permission exception. You need to turn on overlay permissions.", null);
                return;
            }
            if (floats.containsKey(key)) {
                created(false, "Tag exception. You need to set different EasyFloat tag.", null);
                return;
            }
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Every window is a system overlay here, whatever the show pattern; sidePattern and
            // animator are stored but never read, so no edge snapping or enter animation happens,
            // unlike the library.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.RGBA_8888);
            params.gravity = gravity;
            root = new FrameLayout(context);
            LayoutInflater.from(context).inflate(layoutId, root, true);
            windowManager.addView(root, params);
            floats.put(key, this);
            if (dragEnable) {
                View handle = dragViewId != 0 ? root.findViewById(dragViewId) : null;
                (handle != null ? handle : root).setOnTouchListener(new View.OnTouchListener() {
                    private float downX, downY;
                    private int startX, startY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (callbacks != null) callbacks.touchEvent(root, event);
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getRawX();
                                downY = event.getRawY();
                                startX = params.x;
                                startY = params.y;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                params.x = startX + (int) (event.getRawX() - downX);
                                params.y = startY + (int) (event.getRawY() - downY);
                                windowManager.updateViewLayout(root, params);
                                if (callbacks != null) callbacks.drag(root, event);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                if (callbacks != null) callbacks.dragEnd(root);
                                break;
                        }
                        return true;
                    }
                });
            }
            if (invokeView != null) invokeView.invoke(root);
            created(true, null, root);
            if (callbacks != null) callbacks.show(root);
        }

        private void created(boolean isCreated, String msg, View view) {
            if (callbacks != null) callbacks.createdResult(isCreated, msg, view);
        }
    }
}
