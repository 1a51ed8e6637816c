/*
 * Mutable key and title pair, shaped the same as ToneModel.
 */
package com.renlevex.app.activities.copyvoice

import com.selladex.lib_base.utils.IKeepAll

class WordPYModel(
    var key: String, var title: String
) : IKeepAll
