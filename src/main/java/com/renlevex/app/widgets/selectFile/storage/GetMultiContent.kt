package com.renlevex.app.widgets.selectFile.storage

import androidx.activity.result.contract.ActivityResultContracts

/**
 * Picks several documents of the given MIME types; the result is their Uris (empty when cancelled).
 */
class GetMultiContent : ActivityResultContracts.OpenMultipleDocuments()
