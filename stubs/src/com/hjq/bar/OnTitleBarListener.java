// Stand-in for getActivity/TitleBar's OnTitleBarListener (com.hjq.bar), called members only.
package com.hjq.bar;

public interface OnTitleBarListener {
    /**
     * The library's listener also has onTitleClick and onRightClick; this stub has neither.
     */
    default void onLeftClick(TitleBar titleBar) {}
}
