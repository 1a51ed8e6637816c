// Stand-in for the library EasyFloat (com.github.princekin-f:EasyFloat), called members only.
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
