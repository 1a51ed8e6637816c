/*
 * Pairs a non-null code with a nullable name, both defaulting to empty.
 */
package com.renlevex.app.manager

import com.selladex.lib_base.utils.IKeepAll

class CountryModel(
    var code: String = "",
    var name: String? = ""
) : IKeepAll
