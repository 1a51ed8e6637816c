// Stand-in for the library EasyFloat (com.github.princekin-f:EasyFloat), called members only.
package com.lzf.easyfloat.interfaces;

/** The floating window's enter/exit animation; the app passes none. */
public interface OnFloatAnimator {
}
