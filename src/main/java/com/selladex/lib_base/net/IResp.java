/*
 * Lets callers test a reply's success without knowing its concrete class.
 */
package com.selladex.lib_base.net;

/**
 * A server reply: isOk() checks the code alone, verify() also reacts to special codes. Declared in
 * Java, so Kotlin callers may also read resp.isOk as a property.
 */
public interface IResp {
    boolean isOk();

    boolean verify();
}
