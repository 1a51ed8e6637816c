// Stand-in for the library EasyFloat (com.github.princekin-f:EasyFloat), called members only.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
