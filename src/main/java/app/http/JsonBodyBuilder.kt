package app.http

import h.e0
import h.z

class JsonBodyBuilder {
    /**
     * Until setJson is called, the body is built from an empty string.
     */
    private var json: String = ""

    fun setJson(json: String): JsonBodyBuilder {
        this.json = json
        return this
    }

    fun toRequestBody(): e0 {
        val mediaType: z? = z.f_3.a("application/json; charset=utf-8")
        return e0.b(json, mediaType)
    }
}
