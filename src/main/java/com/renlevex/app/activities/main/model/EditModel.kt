/*
 * Serializable holder for a role id, a mutable child id, and optional title and content.
 */
package com.renlevex.app.activities.main.model

import com.selladex.lib_base.utils.IKeepAll
import java.io.Serializable

class EditModel(
    val userRoleId: String,
    var childId: String,
    val title: String? = null,
    val content: String? = null
) : Serializable , IKeepAll
