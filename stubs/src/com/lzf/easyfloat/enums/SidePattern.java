// Stand-in for the library EasyFloat (com.github.princekin-f:EasyFloat), called members only.
package com.lzf.easyfloat.enums;

/** How the floating window snaps to the screen sides: DEFAULT = it stays where it is dropped. */
public enum SidePattern {
    DEFAULT
}
