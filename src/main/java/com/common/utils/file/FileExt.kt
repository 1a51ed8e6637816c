package com.common.utils.file

import java.io.File

/** Deletes the file when it exists; true when it is gone afterwards. */
fun File.deleteIfExists(): Boolean = !exists() || delete()
