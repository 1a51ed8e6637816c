/*
 * Declares no members of its own beyond what BaseViewModel provides.
 */
package com.renlevex.app.activities.copyvoice

import com.selladex.lib_base.base.BaseViewModel

class CopyVoiceViewModel : BaseViewModel() {
}
