/*
 * Opens the voice-cloning service agreement page through Router, using ServerConfig's fallback URL
 * and the agreement title as link text.
 */
package com.renlevex.app.activities.copyvoice

import app.network.ServerConfig
import app.model.link.WebLink
import app.config.Router

class OpenAgreementAction(
    private val spkDialog: SpkManagerDialog
) : () -> Unit {
    override fun invoke() {
        Router.openWeb(spkDialog.context, WebLink(ServerConfig.voiceRuleFallbackUrl, "《声音克隆服务协议》"))
    }
}
