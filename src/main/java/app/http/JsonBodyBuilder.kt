/*
 * Holds a JSON string and converts it into an OkHttp request body labelled as UTF-8 JSON. build
 * and toRequestBody produce the same result.
 */
package app.http

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class JsonBodyBuilder {
    /**
     * Defaults to empty, so building without calling setJson gives a zero-length body.
     */
    private var json: String = ""

    fun setJson(json: String): JsonBodyBuilder {
        this.json = json
        return this
    }

    fun toRequestBody(): RequestBody {
        val mediaType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        return json.toRequestBody(mediaType)
    }

    fun build(): RequestBody = toRequestBody()
}
