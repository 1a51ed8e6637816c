/*
 * Holds one mutable link title and implements Serializable, so it can be written with Java
 * serialization.
 */
package com.calnotix.chatui.enity

import com.selladex.lib_base.utils.IKeepAll
import java.io.Serializable

class LinkModel(var title: String) : IKeepAll, Serializable {
}
