/*
 * Mutable key and title pair; SpkModel keeps a nullable list of these.
 */
package com.renlevex.app.activities.copyvoice

import com.selladex.lib_base.utils.IKeepAll

class ToneModel(
    var key: String, var title: String
) : IKeepAll
