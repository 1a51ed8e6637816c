/*
 * Holds a version-check reply; left unset, updateType stays 0, outside the three listed values.
 */
package com.selladex.lib_base.utils

/**
 * The server's latest version. updateType: 1 market, 2 web page, 3 both.
 */
class VersionModel : IKeepAll {
    var nVersion: String = ""
    var title: String? = null
    var context: String = ""
    var updateType: Int = 0
    var force: Boolean = false
    var webUrl: String = ""
    var pgn: String = ""
}
