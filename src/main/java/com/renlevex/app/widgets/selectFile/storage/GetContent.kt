package com.renlevex.app.widgets.selectFile.storage

import androidx.activity.result.contract.ActivityResultContracts

/**
 * Picks one document of the given MIME types (ACTION_OPEN_DOCUMENT); the result is its Uri or null.
 */
class GetContent : ActivityResultContracts.OpenDocument()
