// Stand-in for the library EasyFloat (com.github.princekin-f:EasyFloat), called members only.
package com.lzf.easyfloat.enums;

/** When the floating window is shown: ALL_TIME = always, also over other apps. */
public enum ShowPattern {
    ALL_TIME
}
