/*
 * Mutable pair of an integer key and a display title, marked IKeepAll.
 */
package com.renlevex.app.activities.copyvoice

import com.selladex.lib_base.utils.IKeepAll

class LanguageModel(var key: Int, var title: String): IKeepAll{
}
